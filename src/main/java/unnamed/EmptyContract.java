/*
 * A contract with no requests: an empty model and an untyped empty presenter.
 */
package unnamed;

import com.lorvoza.app.model.BaseModel;
import com.lorvoza.app.presenter.BasePresenter;

public class EmptyContract extends BaseContract {
    public interface EmptyModel extends BaseModel {
    }


    public static abstract class EmptyPresenter extends BasePresenter {
    }
}
