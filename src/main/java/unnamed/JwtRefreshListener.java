/*
 * Callback that JwtRefreshManager invokes on its registered listener when a JWT refresh is
 * requested.
 */
package unnamed;

public interface JwtRefreshListener {
    public void onJwtRefresh();
}
