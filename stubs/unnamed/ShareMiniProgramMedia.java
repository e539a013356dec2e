// Stand-in for umeng share's UMMin, named as the project code uses it: a WeChat mini program to
// share, with the web page that stands for it where mini programs are not supported.
package unnamed;

import com.umeng.socialize.media.UMImage;

public class ShareMiniProgramMedia {

    private final String webUrl;
    private UMImage thumb;
    private String title;
    private String description;
    private String path;
    private String userName;

    public ShareMiniProgramMedia(String webUrl) {
        this.webUrl = webUrl;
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

    public void setPath(String path) {
        this.path = path;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
