// Stand-in for flyco's CustomTabEntity (com.flyco.tablayout.listener), named and shaped as the
// project code uses it: one tab's title and its selected / unselected icon resources.
package unnamed;

public interface TabEntity {

    String getTitle();

    int getSelectedIcon();

    int getUnselectedIcon();
}
