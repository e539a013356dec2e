// Stand-in for umeng share's SnsPlatform, named as the project code uses it: one entry of the
// share board, by the words it shows.
package unnamed;

public class ShareBoardItem {

    public final String title;

    public ShareBoardItem(String title) {
        this.title = title;
    }
}
