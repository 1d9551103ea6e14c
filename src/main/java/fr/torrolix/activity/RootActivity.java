package fr.torrolix.activity;

import android.view.KeyEvent;
import android.view.View;

/**
 * Top of the stack: Back asks whether to exit rather than closing, and back-to-root requests are
 * ignored here.
 */
public abstract class RootActivity extends GenericActivity
{

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (!isEnabled())
            {
                enable();
            }
            else
            {
                requestExit();
            }
        }
        else
        {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Left empty so BACKROOT_RESULTCODE stops at this screen instead of finishing it.
     */
    @Override
    protected void executeBackRootResult()
    {
        // DO NOT QUIT !
    }

    @Override
    public void clickBackRootHandler(View v)
    {
        // DO NOT QUIT !!!
    }
}
