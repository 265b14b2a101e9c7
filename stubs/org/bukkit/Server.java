// Stand-in for a Minecraft server and its console (stubs/, see README): not part of the plugin.
package org.bukkit;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.InventoryView;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/** One world and one player, driven a line at a time as the README's console table says. */
public class Server {

	public final World world = new World("world");
	public final PluginManager pluginManager = new PluginManager();
	public final BukkitScheduler scheduler = new BukkitScheduler();
	public JavaPlugin plugin;
	public Player player;
	private final CommandSender console = message -> System.out.println("[console] " + ChatColor.stripColor(message));

	public Server() {
		// Each new Server replaces the one before, whereas Bukkit.setServer throws once a server
		// is set.
		Bukkit.server = this;
	}

	/** Enables the plugin that plugin.yml names, then one player joins at 0.5 64 0.5. */
	public void start() throws ReflectiveOperationException {
		Class<?> main = Class.forName(new PluginDescriptionFile(getClass().getClassLoader().getResourceAsStream("plugin.yml")).getMain());
		plugin = (JavaPlugin) main.getConstructor().newInstance();
		// Only onEnable runs here, whereas Bukkit calls onLoad first.
		plugin.onEnable();
		player = new Player(new Location(world, 0.5, 64, 0.5));
		pluginManager.callEvent(new PlayerJoinEvent(player));
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server();
		server.start();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			try {
				server.run(line.trim());
			} catch (RuntimeException e) {
				System.out.println("Can't do that: " + e);
			}
		}
		server.plugin.onDisable();
	}

	/** Does what one console line says. */
	public void run(String line) {
		String[] a = line.split(" ");
		switch (a[0]) {
			case "/lift" -> command(player, line.substring(1));
			case "console" -> command(console, line.substring(8));
			case "perm" -> player.permissions.add(a[1]);
			case "unperm" -> player.permissions.remove(a[1]);
			case "tp" -> player.teleport(new Location(world, Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3])));
			case "block" -> {
				String[] type = a[4].split(":");
				block(a).setType(Material.valueOf(type[0]));
				BlockState state = block(a).getState();
				state.setRawData(type.length > 1 ? Byte.parseByte(type[1]) : 0);
				state.update();
			}
			case "hold" -> player.heldSlot = Integer.parseInt(a[1]);
			case "right", "left" -> pluginManager.callEvent(new PlayerInteractEvent(player, a[0].equals("right") ? Action.RIGHT_CLICK_BLOCK : Action.LEFT_CLICK_BLOCK, block(a)));
			case "sign" -> {
				Block block = block(a);
				block.setType(Material.OAK_SIGN);
				String[] lines = {"", "", "", ""};
				String[] written = line.split(" ", 5)[4].split("\\|", 4);
				System.arraycopy(written, 0, lines, 0, written.length);
				pluginManager.callEvent(new SignChangeEvent(block, player, lines));
				block.lines = lines;
			}
			case "break" -> {
				pluginManager.callEvent(new BlockBreakEvent(block(a)));
				block(a).setType(Material.AIR);
			}
			case "sneak", "unsneak" -> {
				pluginManager.callEvent(new PlayerToggleSneakEvent(player, a[0].equals("sneak")));
				player.sneaking = a[0].equals("sneak");
			}
			case "click" -> pluginManager.callEvent(new InventoryClickEvent(new InventoryView(player.openInventory), player.openInventory.getItem(Integer.parseInt(a[1])), a.length > 2 && a[2].equals("shift"), player));
			case "wait" -> tick(Integer.parseInt(a[1]));
			case "join" -> pluginManager.callEvent(new PlayerJoinEvent(player));
			case "look" -> look();
			default -> System.out.println("Unknown line: " + line);
		}
	}

	private void command(CommandSender sender, String text) {
		String[] words = text.split(" ");
		// Bukkit's plugin command tests its permission and sends usage on false, which this path
		// skips.
		Command command = plugin.getCommand(words[0]);
		if (command == null)
			sender.sendMessage("Unknown command: " + words[0]);
		else
			command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	private Block block(String[] a) {
		return world.getBlockAt(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3]));
	}

	/** Each tick runs the tasks due, then moves each player by its velocity. */
	public void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			scheduler.tick();
			for (Entity e : world.entities) {
				// Only players move here, whereas a Minecraft server moves every entity each tick.
				if (e instanceof Player p)
					p.move();
			}
		}
	}

	private void look() {
		System.out.println(player + ", holding slot " + player.heldSlot + ", inventory " + player.getInventory());
		if (player.openInventory != null)
			System.out.println("open: " + player.openInventory);
		for (Entity e : world.entities)
			System.out.println(e);
		for (Block b : world.getBlocks()) {
			if (b.getType() != Material.AIR)
				System.out.println(b);
		}
	}
}
