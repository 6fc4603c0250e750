/*
 * Lets a caller switch a navigation drawer on or off.
 */
package listener;

public interface NavigationInterface {

    void setDrawerEnabled(boolean enable);
}
