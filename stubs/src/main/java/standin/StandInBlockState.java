// Stand-in for Paper's block states: a proxy that implements the state interface for the block's type
// (Chest, Sign, ...), holding a container's inventory and a sign's waxed flag. It lasts until the type changes.
package standin;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import org.bukkit.Material;
import org.bukkit.block.Barrel;
import org.bukkit.block.Beacon;
import org.bukkit.block.BlockState;
import org.bukkit.block.BrewingStand;
import org.bukkit.block.Chest;
import org.bukkit.block.Dispenser;
import org.bukkit.block.Dropper;
import org.bukkit.block.Furnace;
import org.bukkit.block.HangingSign;
import org.bukkit.block.Hopper;
import org.bukkit.block.Lectern;
import org.bukkit.block.ShulkerBox;
import org.bukkit.block.Sign;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

final class StandInBlockState implements InvocationHandler {
    private record Kind(Class<?> type, int slots) {}

    private static final Map<Material, Kind> KINDS = Map.ofEntries(
            Map.entry(Material.BARREL, new Kind(Barrel.class, 27)), Map.entry(Material.BEACON, new Kind(Beacon.class, 0)),
            Map.entry(Material.BREWING_STAND, new Kind(BrewingStand.class, 5)), Map.entry(Material.CHEST, new Kind(Chest.class, 27)),
            Map.entry(Material.TRAPPED_CHEST, new Kind(Chest.class, 27)), Map.entry(Material.DISPENSER, new Kind(Dispenser.class, 9)),
            Map.entry(Material.DROPPER, new Kind(Dropper.class, 9)), Map.entry(Material.FURNACE, new Kind(Furnace.class, 3)),
            Map.entry(Material.HOPPER, new Kind(Hopper.class, 5)), Map.entry(Material.SHULKER_BOX, new Kind(ShulkerBox.class, 27)),
            Map.entry(Material.LECTERN, new Kind(Lectern.class, 0)), Map.entry(Material.BAMBOO_SIGN, new Kind(Sign.class, 0)),
            Map.entry(Material.CHERRY_SIGN, new Kind(Sign.class, 0)), Map.entry(Material.OAK_HANGING_SIGN, new Kind(HangingSign.class, 0)));

    private final StandInBlock block;
    private final Material type;
    private Inventory inventory;
    private boolean waxed;

    private StandInBlockState(StandInBlock block, Material type) {
        this.block = block;
        this.type = type;
    }

    static BlockState create(StandInBlock block) {
        Material type = block.getType();
        // A type missing from this map gets a plain BlockState, so an OAK_SIGN state, for one, is
        // no Sign here, while in Paper every sign wood gives a Sign.
        Kind kind = KINDS.getOrDefault(type, new Kind(BlockState.class, 0));
        StandInBlockState handler = new StandInBlockState(block, type);
        BlockState state = (BlockState) Proxy.newProxyInstance(StandInBlockState.class.getClassLoader(), new Class<?>[] {kind.type()}, handler);
        if (state instanceof InventoryHolder holder) handler.inventory = new StandInInventory(holder, kind.slots(), type.name());
        return state;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        return switch (method.getName()) {
            case "getType" -> type;
            case "getLocation" -> block.getLocation();
            case "getInventory" -> inventory;
            case "isWaxed" -> waxed;
            case "setWaxed" -> {
                waxed = (Boolean) args[0];
                yield null;
            }
            case "equals" -> proxy == args[0];
            case "hashCode" -> System.identityHashCode(proxy);
            case "toString" -> type + " state at " + block.getLocation();
            // Any other method, such as update or getBlock, throws here, where Paper's states
            // implement them; equals above is identity, not Paper's comparison of position and
            // data.
            default -> throw new UnsupportedOperationException(method.getName());
        };
    }
}
