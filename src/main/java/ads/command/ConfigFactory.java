/*
 * Gets a new holder from the provider and attaches a freshly created config source before
 * returning it.
 */
package ads.command;

public class ConfigFactory
{
    public static ConfigHolder create()
    {
        ConfigHolder holder = ConfigProvider.newHolder();
        holder.setSource(ConfigSource.create());
        return holder;
    }
}
