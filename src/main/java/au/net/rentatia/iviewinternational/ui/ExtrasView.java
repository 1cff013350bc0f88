package au.net.rentatia.iviewinternational.ui;

public class ExtrasView extends DetailsBaseItem {

    /**
     * Protected, so only subclasses or this package can construct it.
     */
    protected ExtrasView() {
        super(null, null, 0);
    }
}
