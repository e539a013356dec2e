/*
 * Base for upload callbacks that carry an object fixed at construction.
 */
package unnamed;

public abstract class AbstractUploadCallback implements UploadCallback {

    public final Object target;

    public AbstractUploadCallback(Object target) {
        this.target = target;
    }
}
