/*
 * Process-wide singleton that holds one JWT refresh listener and a retry budget starting at 3.
 * canRefresh is true while the budget is above zero, and each decrementRefreshCount lowers it
 * without a floor.
 */
package unnamed;

/**
 * jwt刷新管理类
 */
public class JwtRefreshManager {

    private static JwtRefreshManager instance;
    private JwtRefreshListener listener;

    private int refreshCount = 3;

    public static JwtRefreshManager getInstance() {
        if (instance == null) {
            instance = new JwtRefreshManager();
        }
        return instance;
    }

    public void setListener(JwtRefreshListener listener) {
        // Setting the same listener again keeps the current count; any different listener,
        // including null, resets the count to 3.
        if (this.listener != listener) {
            //监听者变化时刷新计数归位
            refreshCount = 3;
        }
        this.listener = listener;
    }

    public void decrementRefreshCount() {
        refreshCount--;
    }

    public boolean canRefresh() {
        return refreshCount > 0;
    }

    public void notifyJwtRefresh() {
        if (listener != null) {
            listener.onJwtRefresh();
        }
    }
}
