package unnamed;

/** The base of the program's views: the shell that hosts the view and the context it works in. */
public class BaseView
{
    protected AppContext context;
    protected ViewHost shell;

    public BaseView( ViewHost shell, AppContext context )
    {
        this.shell = shell;
        this.context = context;
    }
}
