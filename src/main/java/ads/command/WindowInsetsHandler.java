/*
 * Declares a DeviceDisplayAdapter implementation with no members of its own.
 */
package ads.command;

public class WindowInsetsHandler implements DeviceDisplayAdapter
{
}
