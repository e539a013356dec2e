package unnamed;

/**
 * Base of the MVP contracts, which only group their Model, View and Presenter types.
 */
public class BaseContract {
}
