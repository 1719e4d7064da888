// Stand-in for AnvilGUI's net.wesjd.anvilgui.AnvilGUI, written for IslandCore's calls.
package net.wesjd.anvilgui;

import java.util.List;
import java.util.function.BiFunction;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.plugin.Plugin;

/** An anvil whose rename text is the player's input; clicks in it go to the builder's onClick. */
public final class AnvilGUI implements Listener {
    private final Player player;
    private final AnvilInventory inventory;
    private final BiFunction<Integer, StateSnapshot, List<ResponseAction>> onClick;

    private AnvilGUI(Builder builder, Player player) {
        this.player = player;
        this.onClick = builder.onClick;
        inventory = (AnvilInventory) Bukkit.createInventory(null, InventoryType.ANVIL, builder.title);
        inventory.setRenameText(builder.text);
    }

    /**
     * This listener stays registered after the anvil closes, because this stub never unregisters
     * it and ignores close events. AnvilGUI unregisters its listener when the inventory closes.
     */
    @EventHandler
    public void onInventoryClick(InventoryClickEvent e) {
        if (e.getView().getTopInventory() != inventory) return;
        e.setCancelled(true);
        if (e.getRawSlot() > Slot.OUTPUT) return;
        for (ResponseAction action : onClick.apply(e.getRawSlot(), new StateSnapshot(inventory.getRenameText())))
            action.accept(this, player);
    }

    public static final class Builder {
        private BiFunction<Integer, StateSnapshot, List<ResponseAction>> onClick;
        private String text, title;
        private Plugin plugin;

        public Builder onClick(BiFunction<Integer, StateSnapshot, List<ResponseAction>> onClick) {
            this.onClick = onClick;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder plugin(Plugin plugin) {
            this.plugin = plugin;
            return this;
        }

        public AnvilGUI open(Player player) {
            AnvilGUI gui = new AnvilGUI(this, player);
            Bukkit.getPluginManager().registerEvents(gui, plugin);
            player.openInventory(gui.inventory);
            return gui;
        }
    }

    public static final class Slot {
        public static final int OUTPUT = 2;

        private Slot() {
        }
    }

    /**
     * This snapshot holds only the rename text in this stub, while AnvilGUI's snapshot also
     * carries the player and the items in the anvil's slots.
     */
    public static final class StateSnapshot {
        private final String text;

        StateSnapshot(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }

    @FunctionalInterface
    public interface ResponseAction {
        void accept(AnvilGUI gui, Player player);

        static ResponseAction close() {
            return (gui, player) -> player.closeInventory();
        }
    }
}
