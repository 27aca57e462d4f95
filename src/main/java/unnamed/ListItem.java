package unnamed;

import android.graphics.Bitmap;

/**
 * One entry of a list: a name and its image.
 */
public class ListItem {
    private String name;
    private Bitmap image;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }
}
