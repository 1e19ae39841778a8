/*
 * Holds one chat entry: its text, time, and whether the user sent it.
 */
package app.assistant;

import java.util.Date;

public class ChatMessage {
    public boolean fromUser;
    public String text;
    public Date time;
}
