/*
 * Object with a context that can rebuild its displayed content.
 */
package fr.torrolix.activity;

public interface RefreshableActivity extends ContextableObject
{
    public void refreshLayout();
}
