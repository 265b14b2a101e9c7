/*
 * Handles setup of lifts: the /lift command creates, lists, rebuilds and deletes lifts and adds,
 * lists and removes floors, and the two listeners edit door blocks and register call signs. Every
 * handler reloads plugins/Lift/saves.yml from disk, edits it and saves it again, and then updates
 * the live Aufzug and Floor objects taken from main.lifts, so existence checks rest on the file.
 * Adding a floor gives the player an emerald whose display name encodes "lift/id"; onInteract
 * parses that name back to add or remove door blocks for that floor. A sign whose first line is
 * "[lift]" is checked, rewritten from the sign_layout config and its location saved under the
 * floor, so deleting the lift can clear it. The lift.setup permission gates every action.
 */
package de.lorrorel.lift;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.metadata.FixedMetadataValue;

public class AddLiftManager implements CommandExecutor, Listener {
	
	/**
	 * Supplies the chat prefix pr, the noperm and help messages, the config and the lifts lookup
	 * used by every handler.
	 */
	Main main;
	
	HashMap<Player, ArrayList<Entity>> nearby = new HashMap<>();
	/**
	 * Players who used the door tool within the last 5 ticks; each entry is removed by a delayed
	 * task scheduled when it is added.
	 */
	ArrayList<Player> cooldown = new ArrayList<>();

	/**
	 * Registers this instance for Bukkit events with main as the owning plugin, so building a
	 * second instance would register every handler twice.
	 */
	public AddLiftManager(Main main) {
		this.main = main;
		Bukkit.getPluginManager().registerEvents(this, main);
	}
	
	/**
	 * Dispatches on the argument count: 3 is "add <name> <radius>" or "<name> floor list", 2 is
	 * "<name> rebuild|delete", 1 is "list", 5 is "<name> floor add <id> <floorname>" and 4 is
	 * "<name> floor <id> remove". It returns true on every path, so Bukkit never prints the
	 * command's usage text.
	 */
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (sender instanceof Player) {
			Player p = (Player) sender;
			if (args.length == 3) {
				if (args[0].equalsIgnoreCase("add")) {
					if (p.hasPermission("lift.setup")) {
						if (isNumeric(args[2])) {
							String name = args[1];
							int radius = Integer.parseInt(args[2]);
							// Centres the lift on the block the player stands in, e.g. a player at
							// x=10.7, z=-3.2 gives block (10, -4) and a middle of (10.5, -3.5),
							// with y at the block's whole-number height.
							Location middleLoc = p.getLocation().getBlock().getLocation().add(0.5, 0, 0.5);
							
							File file = new File("plugins/Lift/saves.yml");
							YamlConfiguration c = YamlConfiguration.loadConfiguration(file);
							
							// The lift's key in the file decides whether it exists, so a name
							// already saved is refused before anything is written.
							if (c.get("Lifts." + name) != null) {
								p.sendMessage(main.pr + "§7The lift §c" + name + " §7already exists.");
								return true;
							}
							
							c.set("Lifts." + name + ".middle", middleLoc);
							c.set("Lifts." + name + ".radius", radius);
							
							try {
								c.save(file);
							} catch (IOException e) {
								e.printStackTrace();
							}
							
							// The new lift starts with an empty floor list; floors are added later
							// with the five-argument form.
							new Aufzug(main, name, middleLoc, radius, new ArrayList<Floor>());
							p.sendMessage(main.pr + "§7The lift §c" + name + " §7was added.");
						}
					} else {
						p.sendMessage(main.noperm);
					}
				} else if (args[1].equalsIgnoreCase("floor") && args[2].equalsIgnoreCase("list")) {
					if (p.hasPermission("lift.setup")) {
						String name = args[0];
						File file = new File("plugins/Lift/saves.yml");
						YamlConfiguration c = YamlConfiguration.loadConfiguration(file);
						
						if (c.get("Lifts." + name) == null) {
							p.sendMessage(main.pr + "§7The lift §c" + name + " §7doesn't exists.");
							return true;
						}
						
						String msg = main.pr + "§7Here are the floors from lift §c" + name + "§7: \n§c";
						if (c.get("Lifts." + name + ".floors") != null) {
							// Keys under floors are the floor ids, so each entry reads like "0
							// (Ground);" with the stored name's & colour codes translated.
							for (String s : c.getConfigurationSection("Lifts." + name + ".floors").getKeys(false))
								msg = msg + s + " §7(§c" + ChatColor.translateAlternateColorCodes('&', c.getString("Lifts." + name + ".floors." + s + ".name")) + "§7);  §c";
						}
						p.sendMessage(msg);
					} else {
						p.sendMessage(main.noperm);
					}
				} else {
					sender.sendMessage(main.help);
				}
			} else if (args.length == 2) {
				if (args[1].equalsIgnoreCase("rebuild")) {
					if (p.hasPermission("lift.setup")) {
						File file = new File("plugins/Lift/saves.yml");
						YamlConfiguration c = YamlConfiguration.loadConfiguration(file);
						String name = args[0];
						
						if (c.get("Lifts." + name) == null) {
							p.sendMessage(main.pr + "§7The Lift §c" + name + " §7doesn't exist.");
							return true;
						}
						
						// The lift is checked in the file but rebuilt from main.lifts, so both
						// must hold the name.
						main.lifts.get(name).rebuild();
						p.sendMessage(main.pr + "§7The Lift §c" + name + " §7has been rebuilt.");
					} else {
						p.sendMessage(main.noperm);
					}
					
				} else if (args[1].equalsIgnoreCase("delete")) {
					if (p.hasPermission("lift.setup")) {
						File file = new File("plugins/Lift/saves.yml");
						YamlConfiguration c = YamlConfiguration.loadConfiguration(file);
						String name = args[0];
						
						if (c.get("Lifts." + name) == null) {
							p.sendMessage(main.pr + "§7The lift §c" + name + " §7doesn't exists.");
							return true;
						}
						
						Aufzug a = main.lifts.get(name);
						
						// Sign locations are read before the lift's entry is wiped below. A block is
						// cleared only if it is still some sign type, whether wall or standing.
						for (Floor f : a.getFloors()) {
							if (c.getList("Lifts." + name + ".floors." + f.getId() + ".signs") != null) {
								for (Object o : c.getList("Lifts." + name + ".floors." + f.getId() + ".signs")) {
									Location loc = (Location) o;
									if (loc.getBlock().getType().name().endsWith("SIGN")) {
										loc.getBlock().setType(Material.AIR);
									}
								}
							}
						}
						
						// The whole lift subtree is cleared only after the sign locations have
						// been read from it above.
						c.set("Lifts." + name, null);
						
						try {
							c.save(file);
						} catch (IOException e) {
							e.printStackTrace();
						}
						
						// This temporary, invisible stand is only an anchor for the box search
						// below. The search skips it, and it is removed right after.
						ArmorStand locstand = a.getMiddle().getWorld().spawn(a.getMiddle().clone().add(0, 2.5, 0), ArmorStand.class);
						locstand.setInvulnerable(true);
						locstand.setVisible(false);
						locstand.setGravity(false);
						locstand.addScoreboardTag("lift" + name + "locstand");
						// The box spans radius+2 blocks on each side and 255 blocks up and down
						// around the anchor, e.g. radius 3 searches 5 blocks out. It removes this
						// lift's tagged shulkers, stands and any leftover anchors except the one
						// just spawned.
						for (Entity e : locstand.getNearbyEntities(a.getRadius()+2, 255, a.getRadius()+2)) {
							if (e.getScoreboardTags().contains("lift" + name + "shulk")) {
								e.remove();
							} else if (e.getScoreboardTags().contains("lift" + name + "stand")) {
								e.remove();
							} else if (e.getScoreboardTags().contains("lift" + name + "locstand")) {
								if (!e.equals(locstand)) {
									e.remove();
								}
							}
						}
						locstand.remove();
						
						main.lifts.remove(main.lifts.get(name));
						a.finalize();
						
						p.sendMessage(main.pr + "§7The Lift§c " + name + " §7has been deleted.");
						return true;
						
					} else {
						p.sendMessage(main.noperm);
					}
				} else {
					sender.sendMessage(main.help);
				}
			} else if (args.length == 1) {
				if (args[0].equalsIgnoreCase("list")) {
					if (p.hasPermission("lift.setup")) {
						File file = new File("plugins/Lift/saves.yml");
						YamlConfiguration c = YamlConfiguration.loadConfiguration(file);
						
						String msg = main.pr + "§7Here are lifts: \n§c";
						if (c.get("Lifts") != null) {
							for (String s : c.getConfigurationSection("Lifts").getKeys(false))
								msg = msg + s + "§7;  §c";
						}	
						p.sendMessage(msg);
						
					} else {
						p.sendMessage(main.noperm);
					}
				} else {
					sender.sendMessage(main.help);
				}
			} else if (args.length == 5) {
				if (args[1].equalsIgnoreCase("floor") && args[2].equalsIgnoreCase("add")) {
					if (p.hasPermission("lift.setup")) {
						File file = new File("plugins/Lift/saves.yml");
						YamlConfiguration c = YamlConfiguration.loadConfiguration(file);
						String name = args[0];
						
						if (c.get("Lifts." + name) == null) {
							p.sendMessage(main.pr + "§7The lift §c" + name + " §7doesn't exists.");
							return true;
						}
						
						Aufzug lift = main.lifts.get(name);
						
						// The id is checked only after the lift is known to exist, so an unknown
						// lift is reported first.
						if (!isNumeric(args[3])) {
							p.sendMessage(main.pr + "§c\"ID\" §7has to be an integer. It can also be neative.");
							return true;
						}
						
						int id = Integer.parseInt(args[3]);
						
						// Floor ids are unique per lift; an existing id must be removed before it
						// can be reused.
						if (c.get("Lifts." + name + ".floors." + id) != null) {
							p.sendMessage(main.pr + "§7The floor §c" + id + " §7already exists. Use §c/lift floor " + id + " remove");
							return true;
						}
						
						if (c.get("Lifts." + name + ".floors") != null) {
							// A lift that already holds 54 floors refuses another one.
							if (c.getConfigurationSection("Lifts." + name + ".floors").getKeys(false).size() == 54) {
								p.sendMessage(main.pr + "§cYou can create maximal 54 floors per lift. I'm sorry...");
								return true;
							}
							
							// Names are compared after the & codes are translated, so "&aTop"
							// clashes with a stored floor shown as "§aTop". The check runs only
							// when a floors section already exists.
							for (Floor f : lift.getFloors()) {
								if (f.getName().equals(ChatColor.translateAlternateColorCodes('&', args[4]))) {
									p.sendMessage(main.pr + "§cThere can't be 2 floors with the same name.");
									return true;
								}
							}
						}
						
						// The floor height is the player's exact Y, e.g. 64.0, stored unrounded.
						double level = p.getLocation().getY();
						
						c.set("Lifts." + name + ".floors." + id + ".level", level);
						c.set("Lifts." + name + ".floors." + id + ".name", args[4]);
						
						try {
							c.save(file);
						} catch (IOException e) {
							e.printStackTrace();
						}
						
						// Each stand tagged for this lift is moved to level-1.75, e.g. 62.25 for
						// level 64. Bukkit refuses to teleport an entity that carries passengers,
						// so the first passenger is dismounted first and remounted after. Each
						// matched stand must have at least one passenger.
						for (Entity ent : lift.getLocstand().getNearbyEntities(lift.getRadius()+2, 255, lift.getRadius()+2)) {
							if (ent.getScoreboardTags().contains("lift" + name + "stand")) {
								List<Entity> passangers = ent.getPassengers();
								ent.removePassenger(passangers.get(0));
								ent.teleport(new Location(ent.getWorld(), ent.getLocation().getX(), level-1.75D, ent.getLocation().getZ()));
								ent.addPassenger(passangers.get(0));
							}
						}
						// The floor is built with the translated name and an empty list, then
						// added to the running lift without a reload.
						Floor floor = new Floor(name, level, ChatColor.translateAlternateColorCodes('&', args[4]), new ArrayList<HashMap<Location, String>>(), id);
						lift.addFloorSpontaneously(floor);
						lift.setPosAlt(floor);
						
						ItemStack item = new ItemStack(Material.EMERALD);
						ItemMeta meta = item.getItemMeta();
						// The display name is the only link between the tool and its floor:
						// onInteract strips the prefix and splits the rest on "/", so "Tower/2"
						// means lift Tower, floor 2.
						meta.setDisplayName("§7§lDoor-Tool for §c" + name + "/" + id);
						ArrayList<String> array = new ArrayList<>();
						array.add("§fRightclick: Add block to door");
						array.add("§fLeftclick: Remove block to door");
						meta.setLore(array);
						item.setItemMeta(meta);
						
						p.getInventory().addItem(item);
						p.sendMessage(main.pr + "§7The floor §c" + ChatColor.translateAlternateColorCodes('&', args[4]) + " §7in lift §c" + name + " §7was added at hight §cy=" + level + "§7. Please select the door blocks with the item you got.");
						
						return true;
					} else {
						p.sendMessage(main.noperm);
					}
				} else {
					sender.sendMessage(main.help);
				}
			} else if (args.length == 4) {
				// Matches "<name> floor <id> remove"; the id sits in the third argument here.
				if (args[1].equalsIgnoreCase("floor") && args[3].equalsIgnoreCase("remove")) {
					if (p.hasPermission("lift.setup")) {
						String name = args[0];
						if (!isNumeric(args[2])) {
							p.sendMessage(main.pr + "§c\"ID\" §7has to be an integer. It can also be neative.");
							return true;
						}
						int id = Integer.parseInt(args[2]);
						File file = new File("plugins/Lift/saves.yml");
						YamlConfiguration c = YamlConfiguration.loadConfiguration(file);
						
						if (c.get("Lifts." + name) == null) {
							p.sendMessage(main.pr + "§7The lift §c" + name + " §7doesn't exists.");
							return true;
						}
						
						if (c.get("Lifts." + name + ".floors." + id) == null) {
							p.sendMessage(main.pr + "§7The floor §c" + id + " §7doesn't exist.");
							return true;
						}
						
						// Setting the floor key to null removes its level, name, door and sign
						// entries from the file together.
						c.set("Lifts." + name + ".floors." + id, null);
						
						try {
							c.save(file);
						} catch (IOException e) {
							e.printStackTrace();
						}
						
						// Only the first live floor with the matching id is removed; the loop
						// stops there.
						for (Floor f : main.lifts.get(name).getFloors()) {
							if (f.getId() == id) {
								main.lifts.get(name).removeFloorSpontaneously(f);
								break;
							}
						}
						
						p.sendMessage(main.pr + "§7The floor §c" + id + " §7were removed from lift §c" + name + "§7.");
						return true;
					} else {
						p.sendMessage(main.noperm);
					}
				} else {
					sender.sendMessage(main.help);
				}
			} else {
				sender.sendMessage(main.help);
			}
		} else {
			sender.sendMessage("§cYou have to be a player!");
		}
		return true;
	}
	
	/**
	 * Left-clicking a block with the door tool removes it from the floor's door list, and
	 * right-clicking adds it. The event is cancelled in both cases, so the block is not broken or
	 * used.
	 */
	@EventHandler
	public void onInteract(PlayerInteractEvent e) {
		Player p = e.getPlayer();
		if (e.getAction() == Action.LEFT_CLICK_BLOCK) {
		
			if (p.getItemInHand() != null && p.getItemInHand().hasItemMeta() && p.getItemInHand().getItemMeta().getDisplayName().startsWith("§7§lDoor-Tool for §c")) {
				if (p.hasPermission("lift.setup")) {
					e.setCancelled(true);
					// Clicks within 5 ticks of the last accepted one are ignored. The event is
					// still cancelled.
					if (cooldown.contains(p))
						return;
					cooldown.add(p);
					Bukkit.getScheduler().scheduleSyncDelayedTask(main, new Runnable() {
						@Override
						public void run() {
							cooldown.remove(p);
						}
					}, 5L);
					
					File file = new File("plugins/Lift/saves.yml");
					YamlConfiguration c = YamlConfiguration.loadConfiguration(file);
					
					// The prefix is stripped to leave "lift/id"; a lift name that contains "/"
					// would shift the split parts.
					String liftAndFloor = p.getItemInHand().getItemMeta().getDisplayName().replaceAll("§7§lDoor-Tool for §c", "");
					String[] infos = liftAndFloor.split("/");
					String name = infos[0];
					String id = infos[1];

					Block block = e.getClickedBlock();
					
					ArrayList<HashMap<Location, String>> array = new ArrayList<>();
					
					// With no door list saved yet there is nothing to remove, so the click does
					// nothing.
					if (c.get("Lifts." + name + ".floors." + id + ".door") == null) {
						return;
					} else {
						array.addAll((Collection<? extends HashMap<Location, String>>) c.getList("Lifts." + name + ".floors." + id + ".door"));
					}
					
					for (HashMap<Location, String> h : array) {
						// A door entry matches only when its stored location equals the clicked
						// block's location exactly.
						if (h.containsKey(block.getLocation())) {
							// The method returns right after removing from the list, so the
							// for-each loop never continues over the changed list.
							array.remove(h);
							c.set("Lifts." + name + ".floors." + id + ".door", array);
							try {
								c.save(file);
							} catch (IOException e1) {
								e1.printStackTrace();
							}
							for (Floor f : main.lifts.get(name).getFloors()) {
								if (f.getId() == Integer.parseInt(id)) {
									// The live floor reloads its door after the file has been
									// saved.
									f.updateDoor();
									break;
								}
							}
							p.sendMessage(main.pr + "§7Block has been removed!");
							return;
						}
					}
					// Clicking a block that is not part of the door gives no message.
					return;
				} else {
					p.sendMessage(main.noperm);
				}
			}
		
		} else if (e.getAction() == Action.RIGHT_CLICK_BLOCK) {
			
			// Right-clicking follows the same cooldown, parsing and save steps as removal, but
			// appends instead.
			if (p.getItemInHand() != null && p.getItemInHand().hasItemMeta() && p.getItemInHand().getItemMeta().getDisplayName().startsWith("§7§lDoor-Tool for")) {
				if (p.hasPermission("lift.setup")) {
					e.setCancelled(true);
					if (cooldown.contains(p))
						return;
					cooldown.add(p);
					Bukkit.getScheduler().scheduleSyncDelayedTask(main, new Runnable() {
						@Override
						public void run() {
							cooldown.remove(p);
						}
					}, 5L);
					
					File file = new File("plugins/Lift/saves.yml");
					YamlConfiguration c = YamlConfiguration.loadConfiguration(file);
					
					String liftAndFloor = p.getItemInHand().getItemMeta().getDisplayName().replaceAll("§7§lDoor-Tool for §c", "");
					String[] infos = liftAndFloor.split("/");
					String name = infos[0];
					String id = infos[1];
					
					Block block = e.getClickedBlock();
					
					ArrayList<HashMap<Location, String>> array = new ArrayList<>();
					
					if (c.get("Lifts." + name + ".floors." + id + ".door") != null) {
						array.addAll((Collection<? extends HashMap<Location, String>>) c.getList("Lifts." + name + ".floors." + id + ".door"));
					}
					
					// Each door block is stored as "TYPE:data", e.g. "STONE:0", using the legacy
					// data byte of the block's state.
					String item = e.getClickedBlock().getState().getType().name() + ":" + e.getClickedBlock().getState().getData().getData();
					HashMap<Location, String> hash = new HashMap<>();
					hash.put(block.getLocation(), item);
					// No check is made for an existing entry, so right-clicking the same block
					// twice stores it twice.
					array.add(hash);
					
					c.set("Lifts." + name + ".floors." + id + ".door", array);
					try {
						c.save(file);
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					for (Floor f : main.lifts.get(name).getFloors()) {
						if (f.getId() == Integer.parseInt(id)) {
							f.updateDoor();
							break;
						}
					}
					p.sendMessage(main.pr + "§7Block has been added!");
					return;
				} else {
					p.sendMessage(main.noperm);
				}
			}
		}
	}
	
	@EventHandler
	public void onSign(SignChangeEvent e) {
		Player p = e.getPlayer();
		if (!p.hasPermission("lift.setup"))
			return;
		
		if (e.getLine(0).equalsIgnoreCase("[lift]")) {
			String name = e.getLine(1);
			if (!isNumeric(e.getLine(2))) {
				e.setLine(0, "§cThe 3rd line");
				e.setLine(1, "§chas to be");
				e.setLine(2, "§cthe floor lvl");
				e.setLine(3, "§c(integer)");
				return;
			}
			int id = Integer.parseInt(e.getLine(2));
			
			File file = new File("plugins/Lift/saves.yml");
			YamlConfiguration c = YamlConfiguration.loadConfiguration(file);
			
			if (c.get("Lifts." + name) == null) {
				e.setLine(0, "§cThe lift");
				e.setLine(1, "§c" + name);
				e.setLine(2, "§cdoesn't");
				e.setLine(3, "§cexist.");
				return;
			}
			
			// The floor must exist in the file, not just the lift, before the sign is accepted.
			if (c.get("Lifts." + name + ".floors." + id) == null) {
				e.setLine(0, "§cThe floor");
				e.setLine(1, "§c" + id);
				e.setLine(2, "§cdoesn't");
				e.setLine(3, "§cexist.");
				return;
			}
			
			// Each of the four lines comes from the sign_layout config with %LIFT%, %FLOOR% and
			// %FLOORID% replaced, e.g. "&a%FLOOR%" with floor name "Ground" gives "§aGround".
			// %FLOOR% does not match inside %FLOORID%, so the replacement order is harmless.
			e.setLine(0, ChatColor.translateAlternateColorCodes('&', main.getConfig().getString("sign_layout.line1").replace("%LIFT%", name).replace("%FLOOR%", c.getString("Lifts." + name + ".floors." + id + ".name")).replace("%FLOORID%", ""+id)));		
			e.setLine(1, ChatColor.translateAlternateColorCodes('&', main.getConfig().getString("sign_layout.line2").replace("%LIFT%", name).replace("%FLOOR%", c.getString("Lifts." + name + ".floors." + id + ".name")).replace("%FLOORID%", ""+id)));
			e.setLine(2, ChatColor.translateAlternateColorCodes('&', main.getConfig().getString("sign_layout.line3").replace("%LIFT%", name).replace("%FLOOR%", c.getString("Lifts." + name + ".floors." + id + ".name")).replace("%FLOORID%", ""+id)));
			e.setLine(3, ChatColor.translateAlternateColorCodes('&', main.getConfig().getString("sign_layout.line4").replace("%LIFT%", name).replace("%FLOOR%", c.getString("Lifts." + name + ".floors." + id + ".name")).replace("%FLOORID%", ""+id)));
			
			// Fixed metadata lives only in memory and is lost on restart. The saved signs list
			// below is what survives.
			e.getBlock().setMetadata("lift", new FixedMetadataValue(main, name));
			e.getBlock().setMetadata("floor", new FixedMetadataValue(main, id));
			
			// The saved list is appended to without a duplicate check; it is created when the
			// floor has no signs yet.
			ArrayList<Location> array = (ArrayList<Location>) c.getList("Lifts." + name + ".floors." + id + ".signs");
			if (array == null) {
				array = new ArrayList<>();
			}
			array.add(e.getBlock().getLocation());
			c.set("Lifts." + name + ".floors." + id + ".signs", array);
			try {
				c.save(file);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}
	
	/**
	 * Accepts only text that Integer.parseInt reads: "-3" gives true, while "2.5", "3000000000"
	 * and null give false.
	 */
	private boolean isNumeric(String s) {
		try {
			Integer.parseInt(s);
			return true;
		} catch (NumberFormatException ex) {
			return false;
		}
	}
}
