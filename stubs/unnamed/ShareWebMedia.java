// Stand-in for umeng share's UMWeb, named as the project code uses it: a web page to share.
package unnamed;

import com.umeng.socialize.media.UMImage;

public class ShareWebMedia {

    private final String url;
    private UMImage thumb;
    private String title;
    private String description;

    public ShareWebMedia(String url) {
        this.url = url;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
