// Stand-in for Bukkit's command map: commands by name, alias and "prefix:name"; the first to take a label keeps it.
package standin;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.bukkit.command.Command;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;

public class StandInCommandMap implements CommandMap {
    private final Map<String, Command> known = new ConcurrentHashMap<>();

    @Override
    public boolean register(String fallbackPrefix, Command command) {
        boolean registered = add(command.getName(), command);
        for (String alias : command.getAliases()) add(alias, command);
        known.put(fallbackPrefix.toLowerCase(Locale.ROOT).trim() + ":" + command.getName().toLowerCase(Locale.ROOT), command);
        return registered;
    }

    /**
     * The first to take any label keeps it; in Bukkit a later command's own name displaces an
     * earlier alias.
     */
    private boolean add(String label, Command command) { return known.putIfAbsent(label.toLowerCase(Locale.ROOT).trim(), command) == null; }

    public Command getCommand(String label) { return known.get(label.toLowerCase(Locale.ROOT)); }

    // "/label arg1 arg2" (the slash is optional) runs execute(sender, label, args); false when the label is unknown.
    public boolean dispatch(CommandSender sender, String line) {
        String[] words = strip(line).split(" ");
        Command command = getCommand(words[0]);
        if (command == null) return false;
        command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        return true;
    }

    // Completes the last word: labels while there is no space yet, else the command's own tabComplete.
    public List<String> tabComplete(CommandSender sender, String line) {
        String text = strip(line);
        int space = text.indexOf(' ');
        if (space < 0) return known.keySet().stream().filter(l -> l.startsWith(text.toLowerCase(Locale.ROOT))).sorted().toList();
        Command command = getCommand(text.substring(0, space));
        return command == null ? null : command.tabComplete(sender, text.substring(0, space), text.substring(space + 1).split(" ", -1));
    }

    private static String strip(String line) { return line.startsWith("/") ? line.substring(1) : line; }
}
