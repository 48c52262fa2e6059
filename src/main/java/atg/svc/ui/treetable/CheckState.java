package atg.svc.ui.treetable;

import java.io.Serializable;

/**
 * CheckState maps information from JavaScript source to attributes on ATG objects.
 * 
 * <p>
 * <BR>
 * <B>Container Type: </B> Session scoped JavaBean
 */
public class CheckState extends KeyHolderState implements Serializable
{

    // ---------------------------------------
    // serialVersionUID
    // ---------------------------------------
    private static final long serialVersionUID = -6263061615634735381L;

    // ---------------------------------------
    // static final variables
    // ---------------------------------------

    /** Class version string */
    public static final String CLASS_VERSION = "$Id: //application/service/version/11.2/framework/UI/src/classes/atg/svc/ui/treetable/CheckState.java#3 $$Change: 1174351 $";
}
