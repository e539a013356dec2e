// Stand-in for flyco's OnTabSelectListener (com.flyco.tablayout.listener), named as the project
// code uses it: a tap on another tab, or on the current one again.
package unnamed;

public interface TabSelectListener {

    void onTabSelect(int position);

    void onTabReselect(int position);
}
