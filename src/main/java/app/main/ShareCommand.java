/*
 * Holds a file path and a command text with a fallback. getCommand returns the first of the two
 * that is non-empty, or an empty string when both are null or empty.
 */
package app.main;

import android.text.TextUtils;

public class ShareCommand
{
    /**
     * Returns the raw primary text, unlike getCommand, which substitutes the fallback.
     */
    public String getCommandText()
    {
        return commandText;
    }

    public String getFallbackCommand()
    {
        return fallbackCommand;
    }

    private String filePath;
    private String commandText;
    private String fallbackCommand;

    public ShareCommand(String filePath, String command, String fallbackCommand) {
        this.filePath = filePath;
        this.commandText = command;
        this.fallbackCommand = fallbackCommand;
    }

    public String getFilePath()
    {
        return filePath;
    }

    public String getCommand()
    {
        String cmd = "";
        if (!TextUtils.isEmpty(commandText))
        {
            cmd = commandText;
        }
        else if (!TextUtils.isEmpty(fallbackCommand))
        {
            cmd = fallbackCommand;
        }
        return cmd;
    }
}
