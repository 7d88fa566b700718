package lib.mvp.base;

/**
 * Loads what a view shows and hands it to the view.
 */
public class BasePresenter<V extends BaseView> {
    protected V view;

    public BasePresenter(V view) {
        this.view = view;
    }
}
