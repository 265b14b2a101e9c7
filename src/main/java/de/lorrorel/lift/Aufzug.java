/*
 * Runs one elevator in a Bukkit world: a square platform of shulkers riding invisible armor stands
 * around a middle point, called by signs or by a wool-block menu, and moved between floor heights
 * by scheduled per-tick tasks. Requests land in queue or prio. warte runs a countdown and then
 * calls findNew, which picks a target and calls driveTo. On arrival driveTo calls warte again, so
 * the cycle repeats until nothing is pending. The active and warte flags stop a second countdown
 * or drive from starting while one runs. World entities are found again by scoreboard tags built
 * from the lift name.
 */
package de.lorrorel.lift;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Shulker;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.util.Vector;

public class Aufzug implements Listener {

	private Main main;
	private String name;
	private Location middle;
	private int radius;
	/**
	 * Floor the car last stopped at; findNew measures id distances from it and the hologram is
	 * placed at its level.
	 */
	private Floor posAlt;
	/**
	 * Target floor while a drive is running, null while standing; request uses null here to ignore
	 * calls to the floor the car stands at.
	 */
	private Floor posDrivinTo;
	private Location[] liftlocs;
	private ArrayList<Floor> floors;
	/**
	 * Invisible stand 2.5 blocks above the middle, used as the centre for every nearby-entity
	 * search.
	 */
	private ArmorStand locstand;
	
	/**
	 * Requested floors in request order, without duplicates; the first entry chooses the preferred
	 * direction in findNew.
	 */
	private ArrayList<Floor> queue;
	/**
	 * True during a countdown or a drive; request starts a countdown only while it is false, and
	 * findNew does nothing while it is true.
	 */
	private boolean active;
	/**
	 * Players picked up when a drive starts, pushed every tick of the drive and cleared on
	 * arrival.
	 */
	private ArrayList<Player> passengers;
	//Läuft gerade ein Warte-Countdown?
	private boolean warte;
	private Inventory inv;
	/**
	 * At most one priority floor; findNew serves it before anything in the queue.
	 */
	private Floor prio;
	
	/**
	 * Text stand showing countdown or waiting text, null when nothing is shown.
	 */
	private ArmorStand hologram;
	
	public Aufzug(Main main, String name, Location middle, int radius, ArrayList<Floor> floors) {
		this.main = main;
		this.name = name;
		this.middle = middle;
		this.radius = radius;
		this.floors = floors;
		
		this.queue = new ArrayList<>();
		this.active = false;
		this.passengers = new ArrayList<>();
		this.warte = false;
		this.inv = Bukkit.createInventory(null, 9, ChatColor.translateAlternateColorCodes('&', main.getConfig().getString("inventory_name").replace("%LIFT%", name)));
		this.prio = null;
		// Registering under the name replaces any lift already stored under the same name.
		main.lifts.put(name, this);
		
		Bukkit.getPluginManager().registerEvents(this, main);
		// With two or more floors rebuild starts a drive from the first floor to the second at
		// once.
		rebuild();
		updateInv();
	}
	
	@Override
	protected void finalize() {
		// Iterates a copy because removing from the list being looped over would throw
		// ConcurrentModificationException.
		ArrayList<Floor> floors = (ArrayList<Floor>) this.floors.clone();
		
		for(Floor f : floors) {
			f.finalize();
			this.floors.remove(f);
		}
		
		System.out.println(getName() + " wurde als löschbar markiert");
	}
	
	//Die Laufschiene nach den Fahrstuhldaten bauen
	public void rebuild() {		
		ArmorStand locstand = getMiddle().getWorld().spawn(getMiddle().clone().add(0, 2.5, 0), ArmorStand.class);
		locstand.setInvulnerable(true);
		locstand.setVisible(false);
		locstand.setGravity(false);
		locstand.addScoreboardTag("lift" + name + "locstand");
		this.locstand = locstand;

		// Clears leftovers of this lift (within radius+2 sideways and 255 up and down), including
		// older locstands but not the one just spawned, so repeated rebuilds do not stack
		// entities.
		for(Entity e : locstand.getNearbyEntities(radius + 2, 255, radius + 2)) {
			if(e.getScoreboardTags().contains("lift" + name + "shulk")) {
				e.remove();
			}
			else if(e.getScoreboardTags().contains("lift" + name + "stand")) {
				e.remove();
			}
			else if(e.getScoreboardTags().contains("hologram" + name)) {
				e.remove();
				hologram = null;
			}
			else if(e.getScoreboardTags().contains("lift" + name + "locstand")) {
				if(!e.equals(locstand)) {
					e.remove();
				}
			}
		}
		
		// Fills a (2*radius+1) by (2*radius+1) grid; radius 1 gives 9 cells, each a shulker riding
		// a small invisible stand. The stands are what driveTo teleports; the shulkers form the
		// solid floor.
		for(int x = radius; x >= radius * -1; x--) {
			for(int z = radius; z >= radius * -1; z--) {
				Shulker shulker = getMiddle().getWorld().spawn(getMiddle().clone().add(x, 2.5, z), Shulker.class);
				shulker.setInvulnerable(true);
				shulker.setSilent(true);
				shulker.setAI(false);
				Location loc = shulker.getLocation().clone();
				loc.setYaw(0);
				shulker.teleport(loc);
				shulker.addScoreboardTag("lift" + name + "shulk");
				
				ArmorStand stand = getMiddle().getWorld().spawn(getMiddle().clone().add(x, 2.5, z), ArmorStand.class);
				stand.setSmall(true);
				stand.setInvulnerable(true);
				stand.setVisible(false);
				stand.setGravity(false);
				stand.addPassenger(shulker);
				stand.addScoreboardTag("lift" + name + "stand");
			}
		}
		
		// Zero floors leaves no position; one floor parks the car there; more floors start a drive
		// from the first to the second.
		if(getFloors().size() < 1) {
			this.posAlt = null;
			this.posDrivinTo = null;
		}
		else if(getFloors().size() == 1) {
			this.posAlt = getFloors().get(0);
			this.posDrivinTo = null;
		}
		else {
			driveTo(getFloors().get(0), getFloors().get(1));
		}
	}

	
	//Ein Stockwerk anfordern
	public void request(int id, boolean priority) {
		// Floors are matched by id; an unknown id changes nothing and does not refresh the menu.
		for(Floor f : getFloors()) {
			if(f.getId() == id) {
				//Dieses Stockwerk ist der Startpunkt
				if(posDrivinTo == null && f == posAlt) {
					return;
				}
				else if(priority && prio == null) {
					this.prio = f;
					// The floor leaves the queue so it is not served twice, but it stays if it is
					// already the current target; arrival removes it then.
					if(queue.contains(f) && !f.equals(posDrivinTo)) {
						queue.remove(f);
					}
					if(!active) {
						// A priority call waits 20 ticks before leaving, a normal call 100; warte
						// ignores the call if a countdown already runs.
						warte(20);
					}
				}
				else {
					if(!queue.contains(f)) {
						queue.add(f);
						if(!active) {
							warte(100);
						}
					}
				}
				updateInv();
				return;
			}
		}
	}
	
	//Beim Sneaken im Fahrstuhl: Stockwerksauswahl öffnen
	@EventHandler
	public void onSneak(PlayerToggleSneakEvent eve) {
		if(eve.isSneaking()) {
			for(Entity e : eve.getPlayer().getNearbyEntities(1, 1, 1)) {
				if(e instanceof Shulker) {
					// Every lift gets the event; the tag limits the menu to the lift whose shulker
					// the player stands next to.
					if(e.getScoreboardTags().contains("lift" + getName() + "shulk")) {
						eve.getPlayer().openInventory(inv);
						return;
					}
				}
			}
		}
	}
	
	//Beim Klicken auf einen Fahrstuhlknopf
	@EventHandler
	public void onSignClick(PlayerInteractEvent e) {
		if(e.getAction() == Action.LEFT_CLICK_BLOCK || e.getAction() == Action.RIGHT_CLICK_BLOCK) {
			if(e.getClickedBlock().getType().name().endsWith("SIGN")) {
				// Only signs carrying "lift" metadata count, and the loop below also requires its
				// value to equal this lift's name.
				if(e.getClickedBlock().getMetadata("lift").isEmpty()) {
					return;
				}
				for(MetadataValue lift : e.getClickedBlock().getMetadata("lift")) {
					for(MetadataValue floor : e.getClickedBlock().getMetadata("floor")) {
						if(!lift.asString().equals(getName())) {
							continue;
						}
						// A sneaking player with lift.setup gets an uncancelled event, so the
						// click is not turned into a call.
						if(e.getPlayer().isSneaking() && e.getPlayer().hasPermission("lift.setup")) {
							return;
						}
						else {
							e.setCancelled(true);
							request(floor.asInt(), false);
							updateInv();
						}
						break;
					}
				}
			}
		}
	}
	
	//Beim Abbauen eines Fahrstuhlknopfs
	@EventHandler
	public void onBlockBreak(BlockBreakEvent e) {
		if(e.getBlock().getType().name().endsWith("SIGN")) {
			if(e.getBlock().getMetadata("lift").isEmpty()) {
				return;
			}
			// Every lift's listener runs this. The location is removed only where it is listed
			// under this lift's name and that floor. A lift without a sign list there writes
			// nothing; one with a list saves it even when nothing changed.
			for(MetadataValue floor : e.getBlock().getMetadata("floor")) {
				File file = new File("plugins/Lift/saves.yml");
				YamlConfiguration c = YamlConfiguration.loadConfiguration(file);
				
				// Signs are stored per floor under Lifts.<name>.floors.<floor>.signs.
				ArrayList<Location> array = (ArrayList<Location>) c.getList("Lifts." + name + ".floors." + floor.asString() + ".signs");
				if(array == null) {
					continue;
				}
				if(array.contains(e.getBlock().getLocation())) {
					array.remove(e.getBlock().getLocation());
				}
				
				c.set("Lifts." + name + ".floors." + floor.asString() + ".signs", array);
				
				try {
					c.save(file);
				}
				catch(IOException e1) {
					e1.printStackTrace();
				}
			}
			return;
		}
	}
	
	//Wenn keiner mehr in den Fahrstuhl einsteigt oder bevor der Fahrstuhl anfährt
	public void findNew() {
		// Runs after each countdown; while a drive or countdown is active nothing is chosen.
		if(!active) {
			if(prio != null) {
				driveTo(posAlt, prio);
				return;
			}
			else if(queue.isEmpty()) {
				// With nothing pending the car stays and shows the waiting text at its current
				// level.
				updateHologram(posAlt.getLevel(), main.getConfig().getString("hologram_waiting"));
			}
			else {
				// dUp ends as the smallest positive id gap, dDown as the negative gap closest to
				// zero; their sentinel values mean no request above or below. Floors with the same
				// id as posAlt count for neither.
				int dNext = 0;
				int dUp = Integer.MAX_VALUE;
				int dDown = Integer.MIN_VALUE;
				for(Floor f : queue) {
					if(f.getId() - posAlt.getId() < 0) {
						if(f.getId() - posAlt.getId() > dDown) {
							dDown = f.getId() - posAlt.getId();
						}
						else {
							continue;
						}
					}
					else if(f.getId() - posAlt.getId() > 0) {
						if(f.getId() - posAlt.getId() < dUp) {
							dUp = f.getId() - posAlt.getId();
						}
						else {
							continue;
						}
					}
				}
				// The first queued floor picks the preferred direction. The nearer floor on the
				// other side wins only when it is strictly closer.
				dNext = queue.get(0).getId() - posAlt.getId();
				if(dNext <= 0) {
					// Example: posAlt id 3, queue ids [1, 5, 2]: dDown = -1, dUp = 2, dNext = -2.
					// Then 1 < 3 holds, so the car goes down to id 2; with the preferred direction
					// a tie also goes down.
					if(-1 * dDown < dUp + 1 || dUp == Integer.MAX_VALUE) {
						// The target is looked up by id in the floor list, so ids are assumed to
						// be the steps counted above.
						for(Floor f : getFloors()) {
							if(f.getId() == posAlt.getId() + dDown) {
								driveTo(posAlt, f);
								return;
							}
						}
					}
					else {
						for(Floor f : getFloors()) {
							if(f.getId() == posAlt.getId() + dUp) {
								driveTo(posAlt, f);
								return;
							}
						}
					}
				}
				else {
					// Mirror of the downward case: up is preferred, and down wins only when its
					// floor is strictly nearer.
					if(dUp < -1 * dDown + 1 || dDown == Integer.MIN_VALUE) {
						for(Floor f : getFloors()) {
							if(f.getId() == posAlt.getId() + dUp) {
								driveTo(posAlt, f);
								return;
							}
						}
					}
					else {
						for(Floor f : getFloors()) {
							if(f.getId() == posAlt.getId() + dDown) {
								driveTo(posAlt, f);
								return;
							}
						}
					} 
				}
			}
		}
	}
	
	//Wenn der Fahrstuhl anfahren soll X von Y
	public void driveTo(Floor from, Floor to) {
		// The departure door closes before anything moves.
		from.closeDoor();
		
		this.posDrivinTo = to;	
		this.active = true;
				
		//Fahrstuhl faecht an:
		for(Entity e : getLocstand().getNearbyEntities(getRadius() + 2, 255, getRadius() + 2)) {
			if(e instanceof Player) {
				for(Entity e2 : e.getNearbyEntities(1, 1, 1)) {
					if(e2 instanceof Shulker) {
						if(e2.getScoreboardTags().contains("lift" + getName() + "shulk")) {
							this.passengers.add((Player) e);
							break;
						}
					}
				}
			}
		}

		if(from.getLevel() > to.getLevel()) {
			double difference = from.getLevel() - to.getLevel();
			// Motion time in seconds for accelerating then decelerating at one block per second
			// squared. Example: 8 blocks gives endTime 2*sqrt(4) = 4 s, so 80 tasks, one per tick,
			// with time = i/20.
			final double endTime = 2 * Math.sqrt(difference / 2);
			for(int i = 0; i < endTime * 20; i++) {
				final double time = (double) i / 20;
				Bukkit.getScheduler().scheduleSyncDelayedTask(main, new Runnable() {

					
					@Override
					public void run() {
						double yPos = 0;
						// The switch point difference/endTime is half of endTime. Downward, with 8
						// blocks the height above the target is 8 at t=0, 4 at t=2 and 0 at t=4.
						if(time <= difference / endTime) {
							yPos = (-1) * Math.pow(time, 2) + difference;
						}
						else {
							yPos = Math.pow(time - endTime, 2);
						}
						
						for(Player passenger : passengers) {
							if(!passenger.isOnline()) {
								continue;
							}
							double y1 = passenger.getLocation().getY();
							double y2 = yPos + to.getLevel();
							double dY = y2 - y1;
							
							// The velocity equals the remaining gap to the platform height,
							// pulling each rider toward it every tick.
							passenger.setVelocity(new Vector(0, dY, 0));
						}
						
						for(Entity ent : getLocstand().getNearbyEntities(getRadius() + 2, 255, getRadius() + 2)) {
							if(ent.getScoreboardTags().contains("lift" + name + "stand")) {
								List<Entity> passangers = ent.getPassengers();
								// The shulker is unmounted before the teleport and remounted
								// after, because Bukkit does not teleport an entity that carries
								// passengers.
								ent.removePassenger(passangers.get(0));
								ent.teleport(new Location(ent.getWorld(), ent.getLocation().getX(), yPos + to.getLevel() - 1.75, ent.getLocation().getZ()));
								ent.addPassenger(passangers.get(0));
							}
						}
					}
					
				}, i);
			}
			
			
			// Runs at round(endTime + 2) seconds in ticks, e.g. endTime 4 gives 120 ticks. It
			// snaps the stands to the exact level and then settles the lift's state.
			Bukkit.getScheduler().scheduleSyncDelayedTask(main, new Runnable() {

				@Override
				public void run() {
					for(Entity ent : getLocstand().getNearbyEntities(getRadius() + 2, 255, getRadius() + 2)) {
						if(ent.getScoreboardTags().contains("lift" + name + "stand")) {
							List<Entity> passangers = ent.getPassengers();
							ent.removePassenger(passangers.get(0));
							ent.teleport(new Location(ent.getWorld(), ent.getLocation().getX(), to.getLevel() - 1.75, ent.getLocation().getZ()));
							ent.addPassenger(passangers.get(0));
						}
					}
					
					// posAlt is set before warte so the countdown hologram and the next findNew
					// use the arrival floor.
					setPosAlt(to);
					setPosDrivinTo(null);
					if(queue.contains(to)) {
						queue.remove(to);
					}
					if(to.equals(prio)) {
						prio = null;
					}
					passengers.clear();
					
					to.openDoor();
					
					updateInv();
					
					active = false;
					// After the 100-tick stop warte calls findNew, which moves on or shows the
					// waiting text.
					warte(100);
				}
			}, (int) Math.round(endTime + 2) * 20);
		}
		else if(from.getLevel() < to.getLevel()){
			double difference = to.getLevel() - from.getLevel();
			final double endTime = 2 * Math.sqrt(difference / 2);
			for(int i = 0; i < endTime * 20; i++) {
				final double time = (double) i / 20;
				Bukkit.getScheduler().scheduleSyncDelayedTask(main, new Runnable() {

					
					@Override
					public void run() {
						double yPos = 0;
						if(time <= difference / endTime) {
							// Upward the height above the start floor follows t² up to half the
							// distance, then difference - (t - endTime)²; with 8 blocks it is 0, 4
							// and 8 at t = 0, 2 and 4.
							yPos = Math.pow(time, 2);
						}
						else {
							yPos = (-1) * Math.pow(time - endTime, 2) + difference;
						}
						
						for(Player passenger : passengers) {
							if(!passenger.isOnline()) {
								continue;
							}
							double y1 = passenger.getLocation().getY();
							double y2 = yPos + from.getLevel() + 0.25;
							double dY = y2 - y1;
							
							passenger.setVelocity(new Vector(0, dY, 0));
						}
						
						for(Entity ent : getLocstand().getNearbyEntities(getRadius() + 2, 255, getRadius() + 2)) {
							if(ent.getScoreboardTags().contains("lift" + name + "stand")) {
								List<Entity> passangers = ent.getPassengers();
								ent.removePassenger(passangers.get(0));
								ent.teleport(new Location(ent.getWorld(), ent.getLocation().getX(), yPos + from.getLevel() - 1.75, ent.getLocation().getZ()));
								ent.addPassenger(passangers.get(0));
							}
						}
					}
					
				}, i);
			}
			
			Bukkit.getScheduler().scheduleSyncDelayedTask(main, new Runnable() {

				@Override
				public void run() {
					for(Entity ent : getLocstand().getNearbyEntities(getRadius() + 2, 255, getRadius() + 2)) {
						if(ent.getScoreboardTags().contains("lift" + name + "stand")) {
							List<Entity> passangers = ent.getPassengers();
							ent.removePassenger(passangers.get(0));
							ent.teleport(new Location(ent.getWorld(), ent.getLocation().getX(), to.getLevel() - 1.75, ent.getLocation().getZ()));
							ent.addPassenger(passangers.get(0));
						}
					}
					
					setPosAlt(to);
					setPosDrivinTo(null);
					if(queue.contains(to)) {
						queue.remove(to);
					}
					if(to.equals(prio)) {
						prio = null;
					}
					passengers.clear();
					
					to.openDoor();
					
					updateInv();
					
					active = false;
					warte(100);
				}
			}, (int) Math.round(endTime + 2) * 20);
			
		}
	}
	
	//Wartet X Ticks, um mehrere Leute in den Fahrstuhl zu lassen
	public void warte(int ticks) {
		// A call while a countdown runs is ignored, so repeated requests do not restart or stack
		// the timer.
		if(!warte) {
			this.warte = true;
			this.active = true;
			
			// Schedules one task per tick, but only every 20th task updates the text. With 100
			// ticks it shows (100 - time)/20 = 5, 4, 3, 2, 1 at ticks 0, 20, 40, 60 and 80.
			for(int i = 0; i < ticks - 1; i++) {
				final int time = i;
				Bukkit.getScheduler().scheduleSyncDelayedTask(main, new Runnable() {
					@Override
					public void run() {
						if(time % 20 == 0) {
							//Runterzählen z.B. Warte Sekunden: 15, 14, 13, ... 
							updateHologram(posAlt.getLevel(), main.getConfig().getString("hologram_countdown").replaceAll("%COUNTDOWN%", (time * -1 + ticks) / 20 + ""));
						}
					}
				}, i);
			}
			
			// At the last tick the text is cleared and both flags drop before findNew runs, since
			// findNew does nothing while active is true.
			Bukkit.getScheduler().scheduleSyncDelayedTask(main, new Runnable() {
				
				@Override
				public void run() {
					updateHologram(posAlt.getLevel(), "");
					warte = false;
					active = false;
					findNew();
				}
			}, ticks);
		}
	}
	
	//Fügt ein Stockwerk hinzu
	public void addFloorSpontaneously(Floor floor) {
		this.floors.add(floor);
		// The list is replaced by the sorted result, so menu slots follow the sorted order.
		this.floors = Main.sortFloors(floors);
		updateInv();
	}
	
	//Entfernt ein Stockwerk
	public void removeFloorSpontaneously(Floor floor) {
		this.floors.remove(floor);
		// The floor also leaves the queue and prio so that findNew and the menu no longer see it.
		this.queue.remove(floor);
		if(floor.equals(prio)) {
			this.prio = null;
		}
		this.floors = Main.sortFloors(floors);
		updateInv();
	}
	
	//Inventory bei Strukturänderung aktualisieren
	public void updateInv() {
		// Rows needed are ceil(floors/9): 10 floors give 2 rows (18 slots), and 0 floors still get
		// 9 slots. A new inventory is made only when the row count changes.
		if(inv.getSize() / 9 != (int) Math.ceil(floors.size() / 9d)) {
			inv = Bukkit.createInventory(null, ((int) Math.ceil(floors.size() / 9d) * 9) == 0 ? 9 : (int) Math.ceil(floors.size() / 9d) * 9, ChatColor.translateAlternateColorCodes('&', main.getConfig().getString("inventory_name").replace("%LIFT%", name)));
		}
		inv.clear();
		
		ArrayList<String> lore = new ArrayList<>();
		// The configured lore is split into lines at %NL%.
		for(String s : main.getConfig().getString("inventory_lore").split("%NL%")) {
			lore.add(ChatColor.translateAlternateColorCodes('&', s));
		}
		
		int i = 0;
		for(Floor f : getFloors()) {
			// The wool colour encodes state, and onInvClick reads it back: blue is the priority
			// floor, red is queued, lime is free. Slot i follows the floor list order.
			if(prio != null && prio.equals(f)) {
				ItemStack item = new ItemStack(Material.BLUE_WOOL);
				ItemMeta meta = item.getItemMeta();
				meta.setDisplayName(f.getName());
				meta.setLore(lore);
				item.setItemMeta(meta);
				inv.setItem(i, item);
			}
			else if(queue.contains(f)) {
				ItemStack item = new ItemStack(Material.RED_WOOL);
				ItemMeta meta = item.getItemMeta();
				meta.setDisplayName(f.getName());
				meta.setLore(lore);
				item.setItemMeta(meta);
				inv.setItem(i, item);
			}
			else {
				ItemStack item = new ItemStack(Material.LIME_WOOL);
				ItemMeta meta = item.getItemMeta();
				meta.setDisplayName(f.getName());
				meta.setLore(lore);
				item.setItemMeta(meta);
				inv.setItem(i, item);
			}
			i++;
		}
	}
	
	//Beim Klicken im Inventory
	@EventHandler
	public void onInvClick(InventoryClickEvent e) {
		if(e.getView().getTopInventory().equals(inv)) {
			// Every click in the menu is cancelled so items cannot be taken out.
			e.setCancelled(true);
			if(e.getCurrentItem() == null) {
				return;
			}
			if(!e.getCurrentItem().hasItemMeta()) {
				return;
			}
			// Blue (priority) entries are never acted on again.
			if(e.getCurrentItem().getType().equals(Material.LIME_WOOL) || e.getCurrentItem().getType().equals(Material.RED_WOOL)) {
				boolean priority = false;
				// Shift-click with lift.priority makes a priority request, even on a red entry; a
				// plain click on red is ignored because that floor is already queued.
				if(e.isShiftClick() && e.getWhoClicked().hasPermission("lift.priority")) {
					priority = true;
				}
				else if(e.getCurrentItem().getType().equals(Material.RED_WOOL)){
					return;
				}
				for(Floor f : getFloors()) {
					// The floor is matched by display name; the first floor with that name is
					// used.
					if(e.getCurrentItem().getItemMeta().getDisplayName().equals(f.getName())) {
						request(f.getId(), priority);
						break;
					}
				}
			}
		}
	}
	
	//Wenn das Hologramm angezeigt oder geändert werden soll
	public void updateHologram(double y, String text) {
		// An empty text only removes the current hologram.
		if(text.equals("")) {
			if(hologram != null) {
				hologram.remove();
				hologram = null;
			}
			return;
		}
		
		// The locstand is respawned and old locstands and holograms of this lift are cleared, so
		// only one of each remains.
		ArmorStand locstand = getMiddle().getWorld().spawn(getMiddle().clone().add(0, 2.5, 0), ArmorStand.class);
		locstand.setInvulnerable(true);
		locstand.setVisible(false);
		locstand.setGravity(false);
		locstand.addScoreboardTag("lift" + name + "locstand");
		this.locstand = locstand;
		
		for(Entity e : locstand.getNearbyEntities(this.radius + 2, 255, this.radius + 2)) {
			if(e.getScoreboardTags().contains("hologram" + this.name)) {
				e.remove();
				this.hologram = null;
			}
			else if(e.getScoreboardTags().contains("lift" + this.name + "locstand")) {
				if(!e.equals(locstand)) {
					e.remove();
				}
			}
		}
				
		// The text stand sits at the middle's x and z, one block below the given height; callers
		// pass posAlt's level.
		Location loc = new Location(getMiddle().getWorld(), getMiddle().getX(), y - 1, getMiddle().getZ());
		this.hologram = getMiddle().getWorld().spawn(loc, ArmorStand.class);
		this.hologram.setVisible(false);
		this.hologram.setGravity(false);
		this.hologram.setCustomNameVisible(true);
		this.hologram.setRemoveWhenFarAway(false);
		this.hologram.setInvulnerable(true);
		this.hologram.addScoreboardTag("hologram" + this.name);
		this.hologram.setCustomName(ChatColor.translateAlternateColorCodes('&', text));
	}
	
	
	// -------------------------------------------- Getters & Setters


	public String getName() {
		return name;
	}

	public Location getMiddle() {
		return middle;
	}

	public int getRadius() {
		return radius;
	}

	public Location[] getLiftlocs() {
		return liftlocs;
	}

	public ArrayList<Floor> getFloors() {
		return floors;
	}

	public ArmorStand getLocstand() {
		return locstand;
	}

	public Floor getPosAlt() {
		return posAlt;
	}

	public void setPosAlt(Floor posAlt) {
		this.posAlt = posAlt;
	}

	public Floor getPosDrivinTo() {
		return posDrivinTo;
	}

	public void setPosDrivinTo(Floor posDrivinTo) {
		this.posDrivinTo = posDrivinTo;
	}
	
	
	
}
