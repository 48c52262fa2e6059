package atg.svc.ui.treetable;

import java.io.Serializable;

/**
 * ExpandState maps information from JavaScript source to attributes on ATG objects.
 * 
 * <p>
 * <BR>
 * <B>Container Type: </B> Session scoped JavaBean
 */
public class ExpandState extends KeyHolderState implements Serializable
{

    // ---------------------------------------
    // serialVersionUID
    // ---------------------------------------
    private static final long serialVersionUID = -1344264728204593689L;

    // ---------------------------------------
    // static final variables
    // ---------------------------------------

    /** Class version string */
    public static final String CLASS_VERSION = "$Id: //application/service/version/11.2/framework/UI/src/classes/atg/svc/ui/treetable/ExpandState.java#3 $$Change: 1174351 $";
}
