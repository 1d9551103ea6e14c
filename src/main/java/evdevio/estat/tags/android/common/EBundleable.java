package evdevio.estat.tags.android.common;

import android.os.Bundle;

// ****************************************************************************////
public interface EBundleable
{
/*-------------------------------------------------------------------------*////
/*                                       public ancestor interface methods                                        *////
/*-------------------------------------------------------------------------*////
    //------------------------------------------------------------------------////
    // This method should write the object state into the given Bundle.////
    //------------------------------------------------------------------------////
    public /* override */ void onSaveInstanceState( Bundle toBundle ) ;

    //------------------------------------------------------------------------////
    // This method should return a Bundle object filled with all environment data to be transmitted to the Estat broadcast receiver.////
    //------------------------------------------------------------------------////
    public Bundle toBundle();

    //------------------------------------------------------------------------////
    // This method should return a Bundle object filled with instance-variable values. It should contain only the most useful variables.////
    //------------------------------------------------------------------------////
    public Bundle toLightBundle();
}
