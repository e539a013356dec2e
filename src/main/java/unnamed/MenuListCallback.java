/*
 * Callback that receives a loaded list of MiddleMenuBean menu entries.
 */
package unnamed;

import com.lorvoza.app.entity.MiddleMenuBean;

import java.util.List;

public interface MenuListCallback {

    /**
     * 菜单项加载完毕
     */
    void onMenuItemsLoaded(List<MiddleMenuBean> menuList);
}
