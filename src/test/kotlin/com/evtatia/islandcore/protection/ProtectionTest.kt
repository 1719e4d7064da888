package com.evtatia.islandcore.protection

import com.destroystokyo.paper.event.player.PlayerPickupExperienceEvent
import com.evtatia.islandcore.ServerTest
import org.bukkit.Bukkit
import org.bukkit.DyeColor
import org.bukkit.FluidCollisionMode
import org.bukkit.GameEvent
import org.bukkit.Location
import org.bukkit.Material
import org.bukkit.Material.*
import org.bukkit.block.Block
import org.bukkit.block.BlockFace
import org.bukkit.block.Lectern
import org.bukkit.entity.*
import org.bukkit.entity.minecart.HopperMinecart
import org.bukkit.entity.minecart.PoweredMinecart
import org.bukkit.entity.minecart.RideableMinecart
import org.bukkit.entity.minecart.StorageMinecart
import org.bukkit.event.Cancellable
import org.bukkit.event.Event
import org.bukkit.event.block.*
import org.bukkit.event.entity.*
import org.bukkit.event.entity.EntityDamageEvent.DamageCause
import org.bukkit.event.hanging.HangingBreakByEntityEvent
import org.bukkit.event.hanging.HangingPlaceEvent
import org.bukkit.event.inventory.ClickType
import org.bukkit.event.inventory.InventoryClickEvent
import org.bukkit.event.inventory.InventoryOpenEvent
import org.bukkit.event.player.*
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause
import org.bukkit.event.vehicle.VehicleDamageEvent
import org.bukkit.event.world.PortalCreateEvent
import org.bukkit.inventory.CartographyInventory
import org.bukkit.inventory.EquipmentSlot
import org.bukkit.inventory.Inventory
import org.bukkit.inventory.InventoryHolder
import org.bukkit.inventory.InventoryView
import org.bukkit.inventory.ItemStack
import org.bukkit.potion.PotionEffect
import org.bukkit.potion.PotionEffectType
import org.bukkit.projectiles.ProjectileSource
import org.bukkit.util.Vector
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import standin.StandInEntity
import standin.StandInInventory
import standin.StandInPlayer
import standin.StandInPluginManager
import java.util.UUID

/** The protection listeners: Vis visits Owner's island, Adm (an admin) stands there too. */
class ProtectionTest : ServerTest() {
    private lateinit var owner: StandInPlayer
    private lateinit var vis: StandInPlayer
    private lateinit var adm: StandInPlayer
    /** Where the players stand on Owner's island, and a spot in world "world", outside the island world. */
    private lateinit var on: Location
    private lateinit var off: Location

    @BeforeEach
    fun scene() {
        // Owner's location is read only after six ticks have run, so `on` is where Owner stands
        // once the joins have settled.
        owner = join("Owner"); vis = join("Vis"); adm = admin("Adm"); tick(6)
        on = owner.location; off = Location(Bukkit.getWorld("world"), 0.5, 65.0, 0.5)
        // Vis and Adm share Owner's spot, so every event guard builds at `on` falls on Owner's
        // island.
        vis.teleport(on); adm.teleport(on)
    }

    /** Visitors on Owner's island get every flag but [except]. */
    @Suppress("UNCHECKED_CAST")
    private fun grant(except: String? = null) {
        // The cast to a mutable map lets the test set the visitor flags in place.
        val map = islandOf(owner)!!.prop("permissions")!!.prop("visitorPermissions") as MutableMap<Any, Boolean>
        // With except null every constant maps to true; otherwise only the constant whose name
        // equals except maps to false.
        for (f in pluginClass("permissions.PermissionFlag").enumConstants) map[f] = (f as Enum<*>).name != except
    }

    /** Moves every listener's last-message time six seconds back, past the throttle period. */
    @Suppress("UNCHECKED_CAST")
    private fun age() {
        // This is the throttle map of the listener manager. Its declaring class is used below to
        // pick out the registered listener objects that carry the map.
        val times = pluginClass("listenersv2.ListenersManager").getDeclaredField("messages").apply { isAccessible = true }
        val handlers = StandInPluginManager::class.java.getDeclaredField("handlers").apply { isAccessible = true }.get(ex.server.pluginManager) as List<*>
        // Each handler holds its listener in a private field; only listener manager instances are
        // kept. Their stored times drop by 6000 ms, so a message said 1000 ms ago now reads as
        // said 7000 ms ago.
        for (h in handlers) h!!.javaClass.getDeclaredField("listener").apply { isAccessible = true }.get(h)
            .takeIf(times.declaringClass::isInstance)?.let { (times.get(it) as MutableMap<Any, Long>).replaceAll { _, t -> t - 6000 } }
    }

    /**
     * Fires [make]'s event (the player, the spot) for the visitor lacking only [flag]: [refused] holds and [msg] is said
     * (none if null). The admin lacking it, the visitor having it, and the visitor lacking it outside the island world
     * go through, silently.
     */
    private fun guard(flag: String, msg: String?, refused: (Event) -> Boolean = { (it as Cancellable).isCancelled }, make: (StandInPlayer, Location) -> Event) {
        grant(except = flag)
        // n marks how many messages Vis already has, so said(n) checks only what the following
        // events add.
        var n = vis.messages.size
        assertTrue(refused(make(vis, on).also(::fire)), "$flag refused")
        // listOfNotNull turns a null msg into an empty list, so a silent refusal must leave Vis
        // with no new messages.
        assertEquals(listOfNotNull(msg), vis.said(n), flag)
        // The refusal above starts the throttle, and aging clears it here. The silence checked at
        // the end then comes from the later cases going through, not from the throttle.
        age()
        assertFalse(refused(make(adm, on).also(::fire)), "$flag admin")
        grant()
        // n is taken again so the final check covers only the granted and outside cases.
        n = vis.messages.size
        assertFalse(refused(make(vis, on).also(::fire)), "$flag granted")
        // The flag is removed again before Vis leaves, so in the outside case only the world
        // decides.
        grant(except = flag); vis.teleport(off)
        assertFalse(refused(make(vis, off).also(::fire)), "$flag outside the island world")
        // Vis goes back to `on`, so the next guard call starts on the island.
        vis.teleport(on)
        assertEquals(emptyList<String>(), vis.said(n), flag)
    }

    /** Cancelled, and [effect] done exactly when cancelled. */
    private fun both(effect: (Event) -> Boolean): (Event) -> Boolean = { e -> (e as Cancellable).isCancelled.also { assertEquals(it, effect(e), "side effect") } }

    /**
     * Every call writes the same spot, one block up and two along z from at. Each event overwrites
     * the block type left by the one before.
     */
    private fun blk(at: Location, type: Material): Block = at.clone().add(0.0, 1.0, 2.0).block.apply { this.type = type }

    /**
     * A null item leaves the main hand empty, because let returns null.
     */
    private fun hold(p: StandInPlayer, item: Material?) = p.apply { inventory.setItemInMainHand(item?.let(::ItemStack)) }

    /**
     * The item goes into the hand and into the event, so a listener reading either sees it. By
     * default it is a right-click on the top face.
     */
    private fun click(p: StandInPlayer, b: Block, item: Material? = null, action: Action = Action.RIGHT_CLICK_BLOCK) =
        PlayerInteractEvent(hold(p, item), action, item?.let(::ItemStack), b, BlockFace.UP)

    /**
     * The placed block rests on the one below it, and the event allows building, so only the
     * listeners can cancel it.
     */
    private fun place(p: StandInPlayer, b: Block, item: Material) = BlockPlaceEvent(b, b.state, b.getRelative(BlockFace.DOWN), ItemStack(item), p, true, EquipmentSlot.HAND)

    private fun view(p: StandInPlayer, holder: InventoryHolder) = InventoryView(StandInInventory(holder, 27, "x"), p.inventory, p, "x")

    private open class Thing(at: Location, type: EntityType = EntityType.ITEM) : StandInEntity(type, type.name, UUID.randomUUID(), at)

    /**
     * The shooter is the given player, so listeners can trace the projectile back to the player.
     */
    private open class Shot(private val by: Player, at: Location) : Thing(at), Projectile {
        override fun getShooter(): ProjectileSource = by
    }

    /**
     * Health is fixed at 20 and setters are ignored. Removing any potion effect sets stripped,
     * which the splash-potion check reads.
     */
    private open class Mob(at: Location) : Thing(at, EntityType.COW), LivingEntity {
        var stripped = false
        override fun getHealth() = 20.0
        override fun setHealth(health: Double) {}
        override fun isGliding() = false
        override fun setGliding(gliding: Boolean) {}
        override fun removePotionEffect(type: PotionEffectType) { stripped = true }
        override fun getTargetBlockExact(maxDistance: Int, fluidCollisionMode: FluidCollisionMode): Block? = null
    }

    /**
     * breeds starts true and follows the last setBreed call.
     */
    private open class Beast(at: Location) : Mob(at), Animals {
        var breeds = true
        override fun setBreed(breed: Boolean) { breeds = breed }
    }

    /**
     * getInventory throws if called, so villager cases pass only when the listener judges them
     * without reading that inventory.
     */
    private fun villager(at: Location) = object : Mob(at), Villager { override fun getInventory(): Inventory = TODO() }

    /**
     * The effect list has one poison effect lasting 100 ticks.
     */
    private fun potion(p: Player, at: Location) = object : Shot(p, at), ThrownPotion { override fun getEffects() = listOf(PotionEffect(PotionEffectType.POISON, 100, 0)) }

    private fun orb(at: Location) = object : Thing(at), ExperienceOrb {}

    @Test
    fun `a refusal is said once in five seconds, and off every island in the island world all is refused`() {
        // The same listener refuses twice in a row here, so the throttle is tested on one message
        // text.
        grant(except = "BREAK_BLOCKS")
        val n = vis.messages.size
        // Both breaks happen inside the throttle period, so only one message is expected below.
        repeat(2) { assertTrue(BlockBreakEvent(blk(on, STONE), vis).also(::fire).isCancelled) }
        assertEquals(listOf("You can't break blocks on this island!"), vis.said(n))
        age()
        fire(BlockBreakEvent(blk(on, STONE), vis))
        // After aging, the third refusal is said, making two messages in all.
        assertEquals(2, vis.said(n).size)
        val between = Location(on.world, 60.5, 100.0, 0.5).block
        // At this spot, off every island in the island world, even the island's owner is refused
        // and told so.
        assertTrue(BlockBreakEvent(between, owner).also(::fire).isCancelled)
        assertEquals("You can't break blocks on this island!", owner.said().last())
        // The admin passes at the same spot.
        assertFalse(BlockBreakEvent(between, adm).also(::fire).isCancelled)
    }

    @Test
    fun `BlockInteractionListener - clicking or breaking a block needs the flag of the block, or of the item held`() {
        // A new visitor may neither dye nor edit signs: DyeListener refuses the dye first, and the refusal is told once.
        val n = vis.messages.size
        assertTrue(click(vis, blk(on, CHERRY_SIGN), RED_DYE).also(::fire).isCancelled)
        assertEquals(listOf("You can't use dye on this island."), vis.said(n))
        // Aging clears the throttle left by the dye refusal, so the loop's first refusal is said.
        age()
        // Each row names a clicked block, the flag it needs and the message words. Doors and
        // trapdoors share OPEN_DOORS, and levers and repeaters share USE_REDSTONE.
        for ((m, flag, x) in listOf(Triple(CHEST, "OPEN_CHESTS", "open chests"), Triple(BARREL, "OPEN_BARRELS", "open barrels"),
            Triple(FURNACE, "USE_FURNACE", "use furnaces, blast furnaces, campfires, or smokers"), Triple(HOPPER, "USE_HOPPERS", "use hoppers"),
            Triple(SHULKER_BOX, "OPEN_SHULKERBOX", "use shulker boxes"), Triple(ENDER_CHEST, "USE_ENDER_CHEST", "use ender chests"),
            Triple(OAK_DOOR, "OPEN_DOORS", "open doors"), Triple(OAK_TRAPDOOR, "OPEN_DOORS", "open trapdoors"), Triple(OAK_FENCE_GATE, "OPEN_GATES", "open gates"),
            Triple(LEVER, "USE_REDSTONE", "use levers"), Triple(REPEATER, "USE_REDSTONE", "use redstone components"), Triple(STONE_BUTTON, "USE_BUTTONS", "use buttons"),
            Triple(RED_BED, "USE_BEDS", "use beds"), Triple(ANVIL, "USE_ANVILS", "use anvils"), Triple(CHERRY_SIGN, "SIGN_EDITING", "edit signs"),
            Triple(CRAFTING_TABLE, "USE_CRAFTING_TABLE", "use crafting tables, cartography tables, grindstones, stonecutters, or looms"),
            Triple(ENCHANTING_TABLE, "USE_ENCHANTMENT_TABLE", "use enchanting tables"), Triple(CAKE, "EAT_CAKE", "eat cake"),
            Triple(FLOWER_POT, "INTERACT_WITH_FLOWER_POT", "interact with flower pots"), Triple(NOTE_BLOCK, "NOTE_BLOCKS_USE", "use note blocks")))
            // The block is clicked with an empty hand, so only the block's flag can refuse it.
            guard(flag, "You can't $x on this island!") { p, at -> click(p, blk(at, m)) }
        // A water cauldron clicked with a bucket is judged by USE_CAULDRON.
        guard("USE_CAULDRON", "You can't use water cauldrons on this island!") { p, at -> click(p, blk(at, WATER_CAULDRON), BUCKET) }
        // Breaking a chest is refused without OPEN_CHESTS even though BREAK_BLOCKS stays granted.
        guard("OPEN_CHESTS", "You can't open chests on this island!") { p, at -> BlockBreakEvent(blk(at, CHEST), p) }
        // These flags come from the item held while clicking plain stone, and their messages end
        // with a full stop, not an exclamation mark.
        for ((m, flag, x) in listOf(Triple(OAK_BOAT, "USE_BOATS", "use boats"), Triple(VILLAGER_SPAWN_EGG, "SPAWN_EGGS", "spawn any eggs"),
            Triple(ENDER_PEARL, "USE_ENDER_PEARL", "use ender pearls"), Triple(BONE_MEAL, "PLACE_BLOCKS", "place blocks")))
            guard(flag, "You can't $x on this island.") { p, at -> click(p, blk(at, STONE), m) }
        // Filling a bottle from water is tied to USE_BREWING_STAND.
        guard("USE_BREWING_STAND", "You can't take water from this island.") { p, at -> click(p, blk(at, WATER), GLASS_BOTTLE) }
        // A right-click in the air has no block and no face, so this refusal must work without a
        // clicked block.
        guard("USE_ENDER_PEARL", "You can't use ender pearls on this island.") { p, _ -> PlayerInteractEvent(hold(p, ENDER_PEARL), Action.RIGHT_CLICK_AIR, ItemStack(ENDER_PEARL), null, null) }
        val egg = on.block.apply { type = DRAGON_EGG }
        // A dragon egg moving to the spot the first test uses as off every island is stopped.
        assertTrue(BlockFromToEvent(egg, Location(on.world, 60.5, 100.0, 0.5).block).also(::fire).isCancelled)
        // The same egg moving one block east stays allowed.
        assertFalse(BlockFromToEvent(egg, egg.getRelative(BlockFace.EAST)).also(::fire).isCancelled)
    }

    @Test
    fun `BreakBlocksListener - breaking blocks, spawners, frames and vehicles`() {
        guard("BREAK_BLOCKS", "You can't break blocks on this island!") { p, at -> BlockBreakEvent(blk(at, STONE), p) }
        guard("BREAK_SPAWNERS", "You can't break spawners on this island!") { p, at -> BlockBreakEvent(blk(at, SPAWNER), p) }
        // The frame is broken by a projectile. The refusal goes back through its shooter to the
        // player and uses BREAK_BLOCKS.
        guard("BREAK_BLOCKS", "You can't break blocks on this island!") { p, at -> HangingBreakByEntityEvent(object : Thing(at), ItemFrame {}, Shot(p, at)) }
        // Damaging a minecart needs USE_VEHICLES, not BREAK_BLOCKS.
        guard("USE_VEHICLES", "You can't break vehicles on this island!") { p, at -> VehicleDamageEvent(object : Thing(at), RideableMinecart {}, p, 1.0) }
    }

    @Test
    fun `PlaceBlocksListener - placing blocks, frost walker ice and frames`() {
        guard("PLACE_BLOCKS", "You can't place blocks on this island.") { p, at -> place(p, blk(at, STONE), STONE) }
        // Ice formed under the player, as with frost walker, is refused with no message.
        guard("PLACE_BLOCKS", null) { p, at -> blk(at, STONE).let { EntityBlockFormEvent(p, it, it.state) } }
        guard("PLACE_BLOCKS", "You can't place blocks on this island.") { p, at ->
            HangingPlaceEvent(object : Thing(at), ItemFrame {}, p, blk(at, STONE), BlockFace.UP, EquipmentSlot.HAND, ItemStack(ITEM_FRAME)) }
    }

    @Test
    fun `PhysicalInteractionListener - trampling, pressure plates and tripwires, also by arrows and mounts`() {
        val trample = "You can't trample blocks on this island."
        val plates = "You can't use pressure plates on this island."
        // Trampling farmland needs BREAK_BLOCKS and has its own message.
        guard("BREAK_BLOCKS", trample) { p, at -> click(p, blk(at, FARMLAND), action = Action.PHYSICAL) }
        guard("USE_PRESSURE_PLATES", plates) { p, at -> click(p, blk(at, STONE_PRESSURE_PLATE), action = Action.PHYSICAL) }
        guard("USE_REDSTONE", "You can't use tripwires on this island.") { p, at -> click(p, blk(at, TRIPWIRE), action = Action.PHYSICAL) }
        // A projectile on a pressure plate is judged by the player who shot it.
        guard("USE_PRESSURE_PLATES", plates) { p, at -> EntityInteractEvent(Shot(p, at), blk(at, STONE_PRESSURE_PLATE)) }
        // An animal with p riding it tramples farmland, and the refusal falls on its rider.
        guard("BREAK_BLOCKS", trample) { p, at -> EntityInteractEvent(Beast(at).apply { addPassenger(p) }, blk(at, FARMLAND)) }
    }

    @Test
    fun `BucketListener - emptying, filling, scooping fish and axolotls, milking with a bowl, in either hand`() {
        // Emptying a bucket needs USE_BUCKETS whatever it holds.
        guard("USE_BUCKETS", "You can't use buckets on this island.") { p, at ->
            blk(at, STONE).let { PlayerBucketEmptyEvent(p, it.getRelative(BlockFace.UP), it, BlockFace.UP, WATER_BUCKET, ItemStack(BUCKET), EquipmentSlot.HAND) } }
        // Filling is judged by the resulting bucket. For example, filling into LAVA_BUCKET needs
        // COLLECT_LAVA, and TROPICAL_FISH_BUCKET falls back to USE_BUCKETS.
        for ((m, flag, x) in listOf(Triple(LAVA_BUCKET, "COLLECT_LAVA", "collect lava"), Triple(WATER_BUCKET, "COLLECT_WATER", "collect water"),
            Triple(POWDER_SNOW_BUCKET, "COLLECT_POWDERED_SNOW", "collect powdered snow"), Triple(MILK_BUCKET, "MILK_COWS", "milk cows"),
            Triple(TROPICAL_FISH_BUCKET, "USE_BUCKETS", "use buckets")))
            guard(flag, "You can't $x on this island.") { p, at -> blk(at, WATER).let { PlayerBucketFillEvent(p, it, it, BlockFace.UP, BUCKET, ItemStack(m), EquipmentSlot.HAND) } }
        // A water bucket used on a fish has its own scooping message, and an axolotl has another.
        guard("USE_BUCKETS", "You can't scoop fishes on this island.") { p, at -> PlayerInteractEntityEvent(hold(p, WATER_BUCKET), object : Mob(at), Fish {}) }
        guard("USE_BUCKETS", "You can't catch axolotl on this island.") { p, at -> PlayerInteractEntityEvent(hold(p, WATER_BUCKET), object : Beast(at), Axolotl {}) }
        // A bowl on a mooshroom counts as milking.
        guard("MILK_COWS", "You can't milk cows on this island.") { p, at -> PlayerInteractEntityEvent(hold(p, BOWL), object : Beast(at), MushroomCow {}) }
        // Slot 40 of a player inventory is the off hand, and the main hand is emptied so only the
        // off hand holds the item.
        fun offHand(p: StandInPlayer, item: Material) = hold(p, null).apply { inventory.setItem(40, ItemStack(item)) }
        guard("USE_BUCKETS", "You can't scoop fishes on this island.") { p, at -> PlayerInteractEntityEvent(offHand(p, WATER_BUCKET), object : Mob(at), Fish {}, EquipmentSlot.OFF_HAND) }
        guard("MILK_COWS", "You can't milk cows on this island.") { p, at -> PlayerInteractEntityEvent(offHand(p, BOWL), object : Beast(at), MushroomCow {}, EquipmentSlot.OFF_HAND) }
    }

    @Test
    fun `BreedingListener - breeding food on an animal needs TAME_ANIMALS, and a refused animal can still breed`() {
        // The extra assertion runs on every fired event, so the animal must still be able to breed
        // whether or not the event was refused.
        guard("TAME_ANIMALS", "You can't breed animals on this island.", { e -> (e as PlayerInteractEntityEvent).isCancelled.also { assertTrue((e.rightClicked as Beast).breeds) } }) { p, at ->
            PlayerInteractEntityEvent(hold(p, WHEAT), Beast(at)) }
    }

    @Test
    fun `ShearingListener - shearing needs SHEEP_SHEARING`() {
        guard("SHEEP_SHEARING", "You can't shear sheep on this island.") { p, at -> PlayerShearEntityEvent(p, object : Beast(at), Sheep {}, ItemStack(SHEARS), EquipmentSlot.HAND) }
    }

    @Test
    fun `LeashListener - leashing, unleashing and tying to a fence need USE_LEAD`() {
        val msg = "You can't use the leash on this island."
        guard("USE_LEAD", msg) { p, at -> PlayerLeashEntityEvent(Beast(at), p, p) }
        guard("USE_LEAD", msg) { p, at -> PlayerUnleashEntityEvent(Beast(at), p) }
        // A leash knot placed on a fence gate is judged as leash use, not block placing.
        guard("USE_LEAD", msg) { p, at ->
            HangingPlaceEvent(object : Thing(at, EntityType.LEASH_KNOT), Hanging {}, p, blk(at, OAK_FENCE_GATE), BlockFace.UP, EquipmentSlot.HAND, ItemStack(LEAD)) }
    }

    @Test
    fun `DyeListener - dyeing signs and sheep needs USE_DYE`() {
        guard("USE_DYE", "You can't use dye on this island.") { p, at -> click(p, blk(at, CHERRY_SIGN), RED_DYE) }
        guard("USE_DYE", "You can't dye the sheep on this island.") { p, at -> SheepDyeWoolEvent(object : Beast(at), Sheep {}, DyeColor.WHITE, p) }
    }

    @Test
    fun `EntityInteractListener - armor stands, mounts, minecarts, boats, villagers, allays and name tags`() {
        // Armor stands are reached through the interact-at event with a zero click position.
        guard("USE_ARMOR_STAND", "You can't use armor stand on this island.") { p, at -> PlayerInteractAtEntityEvent(p, object : Mob(at), ArmorStand {}, Vector(0.0, 0.0, 0.0)) }
        // Each row is a factory for a fresh entity at the given spot, its flag and message words.
        // The inventory-bearing minecarts and boat throw if their inventory is read.
        for ((entity, flag, msg) in listOf<Triple<(Location) -> Entity, String, String>>(
            Triple({ object : Beast(it), Vehicle {} }, "RIDE_ANIMALS", "ride animals"),
            Triple({ object : Thing(it), RideableMinecart {} }, "USE_VEHICLES", "use the mine cart"),
            Triple({ object : Thing(it), StorageMinecart { override fun getInventory(): Inventory = TODO() } }, "OPEN_CHEST", "open chests"),
            Triple({ object : Thing(it), HopperMinecart { override fun getInventory(): Inventory = TODO() } }, "USE_HOPPERS", "use hoppers"),
            Triple({ object : Thing(it), PoweredMinecart {} }, "USE_FURNACE", "use furnace"),
            Triple({ object : Thing(it), ChestBoat { override fun getInventory(): Inventory = TODO() } }, "USE_BOATS", "use boats"),
            Triple(::villager, "VILLAGER_INTERACTION", "trade with villagers"),
            Triple({ object : Mob(it), Allay {} }, "ALLAY_INTERACTION", "interact with allay")))
            // The hand is emptied, so the entity alone decides the flag.
            guard(flag, "You can't $msg on this island.") { p, at -> PlayerInteractEntityEvent(hold(p, null), entity(at)) }
        // A sneaking click on a chest boat is judged as opening its chest. Sneaking stays set on
        // the player until the name-tag loop clears it.
        guard("OPEN_CHEST", "You can't open chests on this island.") { p, at ->
            PlayerInteractEntityEvent(p.apply { isSneaking = true }, object : Thing(at), ChestBoat { override fun getInventory(): Inventory = TODO() }) }
        for (entity in listOf(::Beast, ::villager))
            // Sneaking is cleared and a name tag held, so both the animal and the villager are
            // judged by USE_TAGS.
            guard("USE_TAGS", "You can't use name tags on this island.") { p, at -> PlayerInteractEntityEvent(hold(p.apply { isSneaking = false }, NAME_TAG), entity(at)) }
    }

    @Test
    fun `InventoryListener - animal, chest boat, container, minecart and villager inventories, the screen type first`() {
        val animals = "You can't open animal inventories on this island."
        // Opening an inventory whose holder is an animal needs OPEN_ANIMAL_INVENTORY.
        guard("OPEN_ANIMAL_INVENTORY", animals) { p, at -> InventoryOpenEvent(view(p, object : Beast(at), InventoryHolder { override fun getInventory(): Inventory = TODO() })) }
        guard("OPEN_CHESTS", "You can't open chests on this island.") { p, at -> InventoryOpenEvent(view(p, object : Thing(at), ChestBoat { override fun getInventory(): Inventory = TODO() })) }
        for ((m, flag, x) in listOf(Triple(CHEST, "OPEN_CHESTS", "open chests"), Triple(TRAPPED_CHEST, "OPEN_CHESTS", "open chests"),
            Triple(BARREL, "OPEN_BARRELS", "open barrels"), Triple(SHULKER_BOX, "OPEN_SHULKERBOX", "open shulkerboxes"),
            Triple(FURNACE, "USE_FURNACE", "use furnace"), Triple(BREWING_STAND, "USE_BREWING_STAND", "use brewing stand"),
            Triple(HOPPER, "USE_HOPPERS", "use hoppers"), Triple(DISPENSER, "USE_DISPENSER", "use dispensers"), Triple(DROPPER, "USE_DROPPER", "use droppers")))
            // These are clicks inside an open inventory whose holder is the block's state. They
            // are refused by the container's flag even though the opening was never fired.
            guard(flag, "You can't $x on this island.") { p, at -> InventoryClickEvent(view(p, blk(at, m).state as InventoryHolder), 0, ClickType.LEFT) }
        guard("OPEN_ANIMAL_INVENTORY", animals) { p, at -> InventoryClickEvent(view(p, object : Beast(at), InventoryHolder { override fun getInventory(): Inventory = TODO() }), 0, ClickType.LEFT) }
        guard("OPEN_CHESTS", "You can't open chests on this island.") { p, at ->
            InventoryClickEvent(view(p, object : Thing(at), StorageMinecart { override fun getInventory(): Inventory = TODO() }), 0, ClickType.LEFT) }
        // Clicking in a villager's inventory needs VILLAGER_INTERACTION.
        guard("VILLAGER_INTERACTION", "You can't trade on this island.") { p, at -> InventoryClickEvent(view(p, villager(at)), 0, ClickType.LEFT) }
        // The inventory's type goes before its holder: a cartography table's screen held by a chest.
        guard("USE_CARTOGRAPHY", "You can't use cartography on this island.") { p, at -> InventoryClickEvent(InventoryView(
            object : StandInInventory(blk(at, CHEST).state as InventoryHolder, 27, "x"), CartographyInventory {}, p.inventory, p, "x"), 0, ClickType.LEFT) }
    }

    @Test
    fun `ItemDropPickUpListener - dropping and picking up items`() {
        // The item is dropped into the world first, so the event carries a real item entity at the
        // spot.
        guard("DROP_ITEMS", "You can't drop items on this island.") { p, at -> PlayerDropItemEvent(p, at.world.dropItemNaturally(at, ItemStack(DIRT))) }
        guard("PICKUP_ITEMS", "You can't pickup items on this island.") { p, at -> EntityPickupItemEvent(p, at.world.dropItemNaturally(at, ItemStack(DIRT)), 0) }
    }

    @Test
    fun `ExperiencePickupListener - an orb targeting a player without PICKUP_XP loses its target, silently`() {
        // The orb's target must become null exactly when the event is cancelled.
        guard("PICKUP_XP", null, both { (it as EntityTargetEvent).target == null }) { p, at -> EntityTargetLivingEntityEvent(orb(at), p, EntityTargetEvent.TargetReason.CLOSEST_PLAYER) }
    }

    @Test
    fun `PaperExperiencePickupListener - picking up an orb needs PICKUP_XP, silently`() {
        guard("PICKUP_XP", null) { p, at -> PlayerPickupExperienceEvent(p, orb(at)) }
    }

    @Test
    fun `TeleportationListener - ender pearls and chorus fruit, judged where they land`() {
        // The destination `at` decides. In the outside case the pearl lands in the other world and
        // is let through.
        guard("USE_ENDER_PEARL", "You can't use ender pearls on this island.") { p, at -> PlayerTeleportEvent(p, p.location, at, TeleportCause.ENDER_PEARL) }
        guard("USE_CHORUS_FRUIT", "You can't use chorus fruit on this island.") { p, at -> PlayerTeleportEvent(p, p.location, at, TeleportCause.CHORUS_FRUIT) }
    }

    @Test
    fun `ElytraListener - gliding, and arriving while gliding, need USE_ELYTRA where the player arrives`() {
        val msg = "You can't use elytra on this island."
        // The visitor lands after each glide, so walking back onto the island is no gliding arrival.
        guard("USE_ELYTRA", msg, { e -> both { !((it as EntityEvent).entity as Player).isGliding }(e).also { vis.isGliding = false } }) { p, _ ->
            p.isGliding = true; EntityToggleGlideEvent(p, true) }
        // The player is gliding only when arriving at `on`, so arriving off the island is a plain
        // teleport.
        guard("USE_ELYTRA", msg) { p, at -> p.isGliding = at == on; PlayerTeleportEvent(p, p.location, at, TeleportCause.PLUGIN) }
        vis.teleport(off); vis.isGliding = true
        // guard leaves USE_ELYTRA withheld. A gliding arrival from the other world onto the island
        // is therefore refused.
        assertTrue(PlayerTeleportEvent(vis, off, on, TeleportCause.PLUGIN).also(::fire).isCancelled)
    }

    @Test
    fun `ThrowingListener - throwing potions and experience bottles`() {
        guard("POTION_THROWING", "You can't throw potions on this island.") { p, at -> ProjectileLaunchEvent(potion(p, at)) }
        guard("EXPERIENCE_BOTTLE_THROWING", "You can't throw experience bottles on this island.") { p, at -> ProjectileLaunchEvent(object : Shot(p, at), ThrownExpBottle {}) }
    }

    @Test
    fun `EggListener - a refused egg does not hatch, and is removed when launched`() {
        val msg = "You can't throw eggs on this island."
        // The throw counts as refused when the egg is no longer hatching, and the message is still
        // expected.
        guard("SPAWN_EGGS", msg, { !(it as PlayerEggThrowEvent).isHatching }) { p, at -> PlayerEggThrowEvent(p, object : Shot(p, at), Egg {}, true, 1, EntityType.CHICKEN) }
        // The egg is added to the server first, so removal shows as its absence near its own
        // location. It must be gone exactly when the launch is cancelled.
        guard("SPAWN_EGGS", msg, both { (it as EntityEvent).entity.let { egg -> egg !in egg.world.getNearbyEntities(egg.location, 1.0, 1.0, 1.0) } }) { p, at ->
            ProjectileLaunchEvent(object : Shot(p, at), Egg {}.also(ex.server::addEntity)) }
    }

    @Test
    fun `LecternListener - taking and placing books need USE_LECTERN`() {
        // Taking a book and placing a writable book on a lectern share USE_LECTERN and its
        // message.
        guard("USE_LECTERN", "You can't use lecterns on this island.") { p, at -> PlayerTakeLecternBookEvent(p, blk(at, LECTERN).state as Lectern) }
        guard("USE_LECTERN", "You can't use lecterns on this island.") { p, at -> place(p, blk(at, LECTERN), WRITABLE_BOOK) }
    }

    @Test
    fun `FireListener - flint and steel needs USE_FLINT, putting fire out EXTINGUISH_FIRE`() {
        guard("USE_FLINT", "You can't use flint on this island.") { p, at -> click(p, blk(at, STONE), FLINT_AND_STEEL) }
        // Putting fire out is a left-click on a fire block, and it needs EXTINGUISH_FIRE.
        guard("EXTINGUISH_FIRE", "You can't extinguish fire on this island.") { p, at -> click(p, blk(at, FIRE), action = Action.LEFT_CLICK_BLOCK) }
    }

    @Test
    fun `FireListener - no block burns or is set alight in any world, and only fire stops spreading`() {
        // No flags or players take part here, and the same results are expected on the island and
        // off it.
        for (at in listOf(on, off)) {
            val b = blk(at, OAK_DOOR)
            assertTrue(BlockBurnEvent(b, null).also(::fire).isCancelled)
            assertTrue(BlockIgniteEvent(b, null, null as Block?).also(::fire).isCancelled)
            // Spread is stopped when its source is fire.
            assertTrue(BlockSpreadEvent(b, blk(at.clone().add(1.0, 0.0, 0.0), FIRE), b.state).also(::fire).isCancelled)
            // Spread from grass still goes through.
            assertFalse(BlockSpreadEvent(b, blk(at.clone().add(1.0, 0.0, 0.0), GRASS_BLOCK), b.state).also(::fire).isCancelled)
        }
    }

    @Test
    fun `HurtingListener - hurting animals, monsters and villagers, by hand, arrow, splash potion, cookie, fishing rod, lingering cloud or crossbow firework`() {
        val animals = "You can't hurt animals on this island."
        guard("HURT_ANIMALS", animals) { p, at -> EntityDamageByEntityEvent(p, Beast(at), DamageCause.ENTITY_ATTACK, 1.0) }
        guard("HURT_MOBS", "You can't hurt monsters on this island.") { p, at -> EntityDamageByEntityEvent(p, object : Mob(at), Monster {}, DamageCause.ENTITY_ATTACK, 1.0) }
        guard("HURT_VILLAGERS", "You can't hurt monsters on this island.") { p, at -> EntityDamageByEntityEvent(p, villager(at), DamageCause.ENTITY_ATTACK, 1.0) }
        // The arrow's fire ticks on the animal must be cleared exactly when the hit is refused.
        guard("HURT_ANIMALS", animals, both { (it as EntityEvent).entity.fireTicks == 0 }) { p, at ->
            EntityDamageByEntityEvent(Shot(p, at), Beast(at).apply { fireTicks = 100 }, DamageCause.PROJECTILE, 1.0) }
        // The splashed animal's potion effects must be removed exactly when the splash is refused.
        guard("HURT_ANIMALS", animals, both { ((it as PotionSplashEvent).affectedEntities.single() as Mob).stripped }) { p, at ->
            PotionSplashEvent(potion(p, at), mutableMapOf<LivingEntity, Double>(Beast(at) to 1.0)) }
        // Feeding a cookie to a parrot counts as hurting an animal.
        guard("HURT_ANIMALS", animals) { p, at -> PlayerInteractEntityEvent(hold(p, COOKIE), object : Beast(at), Parrot {}) }
        // The hook must be removed exactly when reeling in the animal is refused.
        guard("HURT_ANIMALS", animals, both { ((it as PlayerFishEvent).hook as Hook).gone }) { p, at ->
            PlayerFishEvent(p, Beast(at), Hook(p, at), PlayerFishEvent.State.CAUGHT_ENTITY) }
        guard("USE_ARMOR_STAND", "You can't interact with armor stands on this island.", both { ((it as PlayerFishEvent).hook as Hook).gone }) { p, at ->
            PlayerFishEvent(p, object : Mob(at), ArmorStand {}, Hook(p, at), PlayerFishEvent.State.CAUGHT_ENTITY) }
        // The lingering splash is fired first so the cloud can later be traced to the thrower. The
        // damage event then comes from the cloud alone.
        guard("HURT_ANIMALS", animals) { p, at ->
            val cloud = object : Thing(at), AreaEffectCloud { override fun getDuration() = 100 }
            fire(LingeringPotionSplashEvent(potion(p, at), cloud))
            EntityDamageByEntityEvent(cloud, Beast(at), DamageCause.MAGIC, 1.0) }
        // The rocket has no shooter of its own, so only the shoot event before the damage links it
        // to p.
        guard("HURT_ANIMALS", animals) { p, at ->
            val rocket = object : Thing(at), Firework { override fun getShooter(): ProjectileSource? = null }
            fire(EntityShootBowEvent(p, ItemStack(BOW), null, rocket, EquipmentSlot.HAND, 1f, false))
            EntityDamageByEntityEvent(rocket, Beast(at), DamageCause.ENTITY_EXPLOSION, 1.0) }
    }

    /**
     * remove only records the call, so a test can check the hook was taken away.
     */
    private class Hook(by: Player, at: Location) : Shot(by, at), FishHook {
        var gone = false
        override fun remove() { gone = true }
    }

    @Test
    fun `SculkSensorListener - sensors need ACTIVATE_SCULK_SENSOR, silently`() {
        for (m in listOf(SCULK_SENSOR, CALIBRATED_SCULK_SENSOR))
            // Both sensor kinds are refused with no message.
            guard("ACTIVATE_SCULK_SENSOR", null) { p, at -> BlockReceiveGameEvent(object : GameEvent() {}, blk(at, m), p) }
    }

    @Test
    fun `SculkShriekerListener - shriekers need ACTIVATE_SCULK_SENSOR, silently`() {
        guard("ACTIVATE_SCULK_SENSOR", null) { p, at -> BlockReceiveGameEvent(object : GameEvent() {}, blk(at, SCULK_SHRIEKER), p) }
    }

    @Test
    fun `PortalListener - lighting a portal, placing an eye of ender and using a portal need ASSEMBLE_PORTALS`() {
        val msg = "You can't assemble portals on this island."
        // Lighting a portal frame with fire needs ASSEMBLE_PORTALS, and so does placing an eye in
        // an end portal frame.
        guard("ASSEMBLE_PORTALS", msg) { p, at -> PortalCreateEvent(listOf(blk(at, OBSIDIAN).state), at.world, p, PortalCreateEvent.CreateReason.FIRE) }
        guard("ASSEMBLE_PORTALS", msg) { p, at -> click(p, blk(at, END_PORTAL_FRAME), ENDER_EYE) }
        // Using a portal leaving from `at` is refused with its own message.
        guard("ASSEMBLE_PORTALS", "You can't use portals on this island.") { p, at -> PlayerPortalEvent(p, at, off, TeleportCause.NETHER_PORTAL) }
    }

    @Test
    fun `LockAndBanListener - a closed island keeps out all but members, a ban keeps out the banned, admins pass`() {
        assertEquals(listOf("Your island is now closed."), owner.run("/close"))
        assertFalse(islandAt(on)!!.call("isInIsland", vis.location) as Boolean)
        var n = vis.messages.size
        // Vis cannot teleport onto the closed island.
        assertFalse(vis.teleport(on))
        // A teleport to this other spot in the island world is allowed.
        assertTrue(vis.teleport(Location(on.world, 30.5, 100.0, 0.5)))
        // Walking from there to this spot is refused.
        assertFalse(vis.move(Location(on.world, 24.5, 100.0, 0.5)))
        // The two refusals give a single message, since the throttle holds it back once it has
        // been said.
        assertEquals(listOf("This island is closed."), vis.said(n))
        // Admin and owner can leave and come back while the island is closed.
        assertTrue(adm.teleport(off) && adm.teleport(on))
        assertTrue(owner.teleport(off) && owner.teleport(on))
        owner.run("/open")
        assertEquals(listOf("You've banned Vis from your island."), owner.run("/islandban Vis"))
        // Aging lets the ban message be said right after the closed-island message, and n keeps
        // only what follows.
        age(); n = vis.messages.size
        assertFalse(vis.teleport(on))
        assertEquals(listOf("You are banned from visiting this island."), vis.said(n))
    }

    @Test
    fun `PVPListener - players can't hurt each other in the island world, by hand or by arrow`() {
        val n = vis.messages.size
        // A hit by hand and a hit by Vis's arrow are both refused, and only one message comes from
        // the two.
        assertTrue(EntityDamageByEntityEvent(vis, owner, DamageCause.ENTITY_ATTACK, 1.0).also(::fire).isCancelled)
        assertTrue(EntityDamageByEntityEvent(Shot(vis, on), owner, DamageCause.PROJECTILE, 1.0).also(::fire).isCancelled)
        assertEquals(listOf("PvP is disabled on islands."), vis.said(n))
        // An arrow owner shoots at himself is not refused.
        assertFalse(EntityDamageByEntityEvent(Shot(owner, on), owner, DamageCause.PROJECTILE, 1.0).also(::fire).isCancelled)
        vis.teleport(off); owner.teleport(off)
        // Outside the island world, players may hurt each other.
        assertFalse(EntityDamageByEntityEvent(vis, owner, DamageCause.ENTITY_ATTACK, 1.0).also(::fire).isCancelled)
    }
}
