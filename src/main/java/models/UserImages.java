/*
 * Describes one user image that is either a local file or a remote URL, with an id and an isNew
 * flag; each constructor fills one source and blanks the other.
 */
package models;

import java.io.File;
import java.io.Serializable;

@SuppressWarnings("serial")
public class UserImages implements Serializable {

    /**
     * Despite the name, this is a File reference, not decoded pixels; the Serializable form keeps
     * only the path.
     */
    private File bitMap;
    private boolean isNew;
    private String imgUrl;
    private String imageId;

    /**
     * Local-file form: imgUrl is set to "" rather than null, so callers can test for an empty URL.
     */
    public UserImages(String imageId, File bitMap, boolean isNew) {
        this.bitMap = bitMap;
        this.isNew = isNew;
        this.imageId = imageId;
        this.imgUrl = "";
    }

    /**
     * Remote form: bitMap is set to null.
     */
    public UserImages(String imageId, String imgUrl, boolean isNew) {
        this.imgUrl = imgUrl;
        this.isNew = isNew;
        this.imageId = imageId;
        this.bitMap = null;
    }

    /**
     * Leaves every field at its Java default: null references and isNew false.
     */
    public UserImages() {

    }

    public File getBitMap() {
        return bitMap;
    }

    public void setBitMap(File bitMap) {
        this.bitMap = bitMap;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }
}
