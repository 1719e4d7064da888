// Stand-in for a Paper player: moves and teleports fire their events, inventories open and close with events, and
// chat, titles and sounds are kept for the tests to read.
package standin;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import org.bukkit.Bukkit;
import org.bukkit.FluidCollisionMode;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.BlockIterator;

public class StandInPlayer extends StandInEntity implements Player {
    private final StandInPlayerInventory inventory = new StandInPlayerInventory(this);
    private final InventoryView ownView = new InventoryView(new StandInInventory(this, 5, "Crafting"), inventory, this, "Crafting");
    private final List<Sound> sounds = new CopyOnWriteArrayList<>();
    private InventoryView view = ownView;
    private double health = 20;
    private int foodLevel = 20, level;
    private boolean gliding, sneaking;

    StandInPlayer(String name, UUID uniqueId, Location location) { super(EntityType.PLAYER, name, uniqueId, location); }

    // A walk step: fires PlayerMoveEvent and moves to the event's destination unless it is cancelled or, as in Paper,
    // a handler teleported the player meanwhile.
    public boolean move(Location to) {
        Location from = location;
        PlayerMoveEvent event = new PlayerMoveEvent(this, getLocation(), to.clone());
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) return false;
        if (location != from) return true;
        location = event.getTo().clone();
        return true;
    }

    // A click on a raw slot of the open view; the event tells whether something cancelled it.
    public InventoryClickEvent click(int rawSlot, ClickType click) {
        InventoryClickEvent event = new InventoryClickEvent(view, rawSlot, click);
        Bukkit.getPluginManager().callEvent(event);
        return event;
    }

    void closeOpenInventory() {
        if (view != ownView) closeInventory();
    }

    public List<Sound> getSounds() { return sounds; }

    public void setSneaking(boolean sneaking) { this.sneaking = sneaking; }

    @Override
    public boolean teleport(Location to) {
        PlayerTeleportEvent event = new PlayerTeleportEvent(this, getLocation(), to.clone(), PlayerTeleportEvent.TeleportCause.PLUGIN);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) return false;
        location = event.getTo().clone();
        return true;
    }

    @Override
    public boolean isOnline() { return Bukkit.getPlayer(getUniqueId()) == this; }

    @Override
    public Player getPlayer() { return isOnline() ? this : null; }

    /**
     * Unlike Bukkit, which shows a title on screen, this stub sends title and subtitle as one chat
     * message and ignores the timings.
     */
    @Override
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        sendMessage(((title == null ? "" : title) + " " + (subtitle == null ? "" : subtitle)).trim());
    }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) { sounds.add(sound); }

    @Override
    public StandInPlayerInventory getInventory() { return inventory; }

    // Like Paper: a container already open is closed first; a cancelled open event leaves the player as it was.
    @Override
    public InventoryView openInventory(Inventory inventory) {
        closeOpenInventory();
        String title = inventory instanceof StandInInventory s ? s.getTitle() : "";
        InventoryView opened = new InventoryView(inventory, this.inventory, this, title);
        InventoryOpenEvent event = new InventoryOpenEvent(opened);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) return null;
        view = opened;
        return opened;
    }

    @Override
    public InventoryView getOpenInventory() { return view; }

    // Like Paper, this fires InventoryCloseEvent even when only the player's own inventory is open.
    @Override
    public void closeInventory() {
        Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(view));
        view = ownView;
    }

    @Override
    public double getHealth() { return health; }

    /**
     * No range check here, unlike Bukkit, which throws for health below 0 or above the maximum.
     */
    @Override
    public void setHealth(double health) { this.health = health; }

    @Override
    public int getFoodLevel() { return foodLevel; }

    @Override
    public void setFoodLevel(int value) { foodLevel = value; }

    @Override
    public int getLevel() { return level; }

    @Override
    public void setLevel(int level) { this.level = level; }

    @Override
    public boolean isGliding() { return gliding; }

    @Override
    public void setGliding(boolean gliding) { this.gliding = gliding; }

    @Override
    public boolean isSneaking() { return sneaking; }

    /**
     * Does nothing in this stub, unlike Bukkit, which removes the effect from the player.
     */
    @Override
    public void removePotionEffect(PotionEffectType type) {}

    // The first block that is not air on the line of sight; fluids count, as with FluidCollisionMode.ALWAYS.
    @Override
    public Block getTargetBlockExact(int maxDistance, FluidCollisionMode fluidCollisionMode) {
        for (BlockIterator it = new BlockIterator(this, maxDistance); it.hasNext(); ) {
            Block block = it.next();
            if (!block.getType().isAir()) return block;
        }
        return null;
    }
}
