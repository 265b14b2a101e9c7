/*
 * Runs the plugin end to end against the stub server. Before each test the plugins/Lift folder is
 * emptied, a fresh Server is made and the bundled config.yml is rewritten with a loopback update
 * URL. Each test then feeds console lines through start() and run(). start() has to come first,
 * because it enables the plugin and sets the player that run() lines and lastMessage() act on.
 * Assertions read state back from saves.yml reloaded from disk, from world entities filtered by
 * scoreboard tag, and from the plugin's lift map.
 */
package de.lorrorel.lift;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Drives the plugin through the stand-in server with the console's lines. */
class LiftTest {

	private final File saves = new File("plugins/Lift/saves.yml");
	private Server server;
	private Player player;

	@BeforeEach
	void emptyPluginFolder() throws Exception {
		File folder = new File("plugins/Lift");
		// mkdirs comes first because listFiles() returns null for a folder that doesn't exist, and
		// the loop would then fail.
		folder.mkdirs();
		for (File f : folder.listFiles())
			f.delete();
		// The constructor makes this Server the one Bukkit's static methods answer for, so each
		// test gets its own world, scheduler and plugin.
		server = new Server();
		// Each test starts with the update check aimed at port 1 on loopback, and
		// joiningAdminIsToldOfNewerVersion aims it at its own HTTP server instead.
		updateUrl("http://127.0.0.1:1/");
	}

	/** config.yml as shipped, but asking this machine for the latest version. */
	private void updateUrl(String url) throws Exception {
		String config = new String(getClass().getResourceAsStream("/config.yml").readAllBytes(), UTF_8);
		// Because .* stops at the line end, only the rest of the update_url: line is replaced by
		// the given URL.
		Files.writeString(new File("plugins/Lift/config.yml").toPath(), config.replaceAll("update_url: .*", "update_url: " + url));
	}

	private void start(String... lines) throws Exception {
		server.start();
		// server.player exists only once start() has run, since Server.start() makes the player
		// after enabling the plugin.
		player = server.player;
		run(lines);
	}

	private void run(String... lines) {
		for (String line : lines)
			server.run(line);
	}

	/** Lift "shaft", radius 1, floor 0 "&aGround" at y 64 and floor 1 "Top" at y 72, with the player on the platform at floor 1. */
	private void twoFloors() throws Exception {
		// Floor 0 is saved at y 64 and floor 1 at y 72, and the platform follows to 72. The door
		// tools land in the inventory (floor 1's in slot 1), so hold 5 moves the hand off them
		// before later clicks.
		start("perm lift.setup", "tp 10.5 64 10.5", "/lift add shaft 1", "/lift shaft floor add 0 &aGround", "tp 10.5 72 10.5", "/lift shaft floor add 1 Top", "hold 5");
	}

	private String lastMessage() {
		// Colors are stripped so assertions compare plain text, and with no message yet get(-1)
		// throws IndexOutOfBoundsException.
		return ChatColor.stripColor(player.messages.get(player.messages.size() - 1));
	}

	private YamlConfiguration saves() {
		// Read fresh on each call, so a test sees what the plugin last wrote to disk.
		return YamlConfiguration.loadConfiguration(saves);
	}

	private Aufzug lift(String name) {
		return ((Main) server.plugin).lifts.get(name);
	}

	private List<Entity> tagged(String tag) {
		return server.world.entities.stream().filter(e -> e.getScoreboardTags().contains(tag)).toList();
	}

	/** Every stand of lift "shaft" is at that height, 1.75 below the floor the platform serves. */
	private void assertStandsAt(double y) {
		// Doubles are compared exactly, which holds for values like 70.25. allMatch is true when
		// no stand exists at all.
		assertTrue(tagged("liftshaftstand").stream().allMatch(e -> e.getLocation().getY() == y));
	}

	private Block block(int x, int y, int z) {
		return server.world.getBlockAt(x, y, z);
	}

	@Test
	void enableLoadsStoredLiftWithFloorsInIdOrder() throws Exception {
		YamlConfiguration c = new YamlConfiguration();
		c.set("Lifts.shaft.middle", new Location(server.world, 10.5, 64, 10.5));
		c.set("Lifts.shaft.radius", 1);
		// Floors go in as 2, 0, 1, each at 64 + 8 * id (80, 64, 72), so the sorted ids checked
		// below come from the plugin, not from file order.
		for (int id : new int[] {2, 0, 1}) {
			c.set("Lifts.shaft.floors." + id + ".level", 64.0 + 8 * id);
			c.set("Lifts.shaft.floors." + id + ".name", "&aF" + id);
		}
		c.set("Lifts.shaft.floors.2.signs", List.of(new Location(server.world, 13, 64, 13)));
		c.save(saves);
		start();
		assertEquals(List.of(0, 1, 2), lift("shaft").getFloors().stream().map(Floor::getId).toList());
		// The stored &a is turned into the § color code on load.
		assertEquals("§aF0", lift("shaft").getFloors().get(0).getName());
		// Radius 1 gives a 3 by 3 platform, so 9 shulkers and 9 stands; radius 2 gives 25.
		assertEquals(9, tagged("liftshaftshulk").size());
		assertEquals(9, tagged("liftshaftstand").size());
		assertEquals("shaft", block(13, 64, 13).getMetadata("lift").get(0).asString());
		assertEquals(2, block(13, 64, 13).getMetadata("floor").get(0).asInt());
	}

	@Test
	void commandIsRefusedWithHelpToConsoleAndWithoutPermission() throws Exception {
		// The player has no permission yet: a bare /lift answers with the help text, and a
		// subcommand is refused.
		start("/lift");
		assertTrue(saves.exists());
		assertTrue(lastMessage().contains("Setup commands for Lift v" + server.plugin.getDescription().getVersion() + " by Lorrorel"));
		run("/lift list");
		assertEquals("[Lift] Sorry, you don't have permission to do this.", lastMessage());
		List<String> console = new ArrayList<>();
		// CommandSender has one method, so console::add collects what the command sends to a
		// non-player sender.
		server.plugin.getCommand("lift").execute(console::add, "lift", new String[] {"list"});
		assertEquals(List.of("§cYou have to be a player!"), console);
	}

	@Test
	void addSavesLiftOnceAndListsIt() throws Exception {
		// The position is snapped to the block middle: floor(10.8) + 0.5 = 10.5 and floor(-3.2) +
		// 0.5 = -3.5.
		start("perm lift.setup", "tp 10.8 64 -3.2", "/lift add shaft 2", "/lift list");
		assertEquals(new Location(server.world, 10.5, 64, -3.5), saves().getLocation("Lifts.shaft.middle"));
		assertEquals(2, saves().getInt("Lifts.shaft.radius"));
		assertEquals(25, tagged("liftshaftshulk").size());
		assertTrue(lastMessage().endsWith("shaft;  "));
		run("/lift add shaft 1");
		assertEquals("[Lift] The lift shaft already exists.", lastMessage());
	}

	@Test
	void floorAddSavesFloorMovesPlatformAndGivesDoorTool() throws Exception {
		twoFloors();
		assertEquals(72.0, saves().getDouble("Lifts.shaft.floors.1.level"));
		assertEquals("Top", saves().getString("Lifts.shaft.floors.1.name"));
		// 72 - 1.75 = 70.25, so the platform moved to the floor just added.
		assertStandsAt(70.25);
		assertEquals("§7§lDoor-Tool for §cshaft/1", player.getInventory().getItem(1).getItemMeta().getDisplayName());
		// Three refusals follow: a non-integer id, an id in use and a name in use.
		run("/lift shaft floor add x Other");
		assertTrue(lastMessage().contains("has to be an integer"));
		run("/lift shaft floor add 1 Other");
		assertTrue(lastMessage().contains("The floor 1 already exists"));
		run("/lift shaft floor add 2 &aGround");
		assertEquals("[Lift] There can't be 2 floors with the same name.", lastMessage());
		YamlConfiguration c = saves();
		// Floors 2 to 53 are 52 entries, which with 0 and 1 makes 54, so the next add is refused.
		for (int id = 2; id < 54; id++)
			c.set("Lifts.shaft.floors." + id + ".level", 64.0);
		c.save(saves);
		run("/lift shaft floor add 99 Extra");
		assertTrue(lastMessage().contains("maximal 54 floors"));
	}

	@Test
	void floorListAndRemove() throws Exception {
		twoFloors();
		run("/lift shaft floor list");
		assertTrue(lastMessage().endsWith("0 (Ground);  1 (Top);  "));
		// Removing a floor deletes its section in saves.yml and drops it from the loaded lift, and
		// a second remove of the same id is refused.
		run("/lift shaft floor 0 remove");
		assertNull(saves().get("Lifts.shaft.floors.0"));
		assertEquals(List.of(1), lift("shaft").getFloors().stream().map(Floor::getId).toList());
		run("/lift shaft floor 0 remove");
		assertEquals("[Lift] The floor 0 doesn't exist.", lastMessage());
		// a removed floor leaves the queue and the priority, so the lift serves the floors still there
		run("tp 10.5 80 10.5", "/lift shaft floor add 2 Mid", "tp 10.5 88 10.5", "/lift shaft floor add 3 Roof", "sneak", "click 1", "/lift shaft floor 2 remove", "click 0", "wait 300");
		assertStandsAt(70.25);
		run("perm lift.priority", "click 1 shift", "/lift shaft floor 3 remove", "wait 300");
		assertStandsAt(70.25);
	}

	@Test
	void rebuildReplacesPlatformAndDeleteClearsEverything() throws Exception {
		twoFloors();
		// A rebuild after a [lift] sign is written still leaves 9 shulkers, so the platform is
		// replaced rather than doubled.
		run("sign 13 72 13 [lift]|shaft|1", "/lift shaft rebuild");
		assertEquals(9, tagged("liftshaftshulk").size());
		assertEquals(1, tagged("liftshaftlocstand").size());
		run("/lift shaft delete");
		assertEquals(Material.AIR, block(13, 72, 13).getType());
		assertEquals(List.of(), server.world.entities.stream().filter(e -> e != player).toList());
		assertNull(saves().get("Lifts.shaft"));
		run("/lift shaft delete");
		assertEquals("[Lift] The lift shaft doesn't exists.", lastMessage());
	}

	@Test
	void doorToolAddsAndRemovesBlocksOncePerFiveTicks() throws Exception {
		twoFloors();
		// The right and left clicks fall in the same tick. The stone is saved as a door block,
		// mapped to "STONE:0", and the left click is ignored inside the five-tick limit.
		run("block 12 64 10 STONE", "hold 0", "right 12 64 10", "left 12 64 10");
		assertEquals(List.of(Map.of(new Location(server.world, 12, 64, 10), "STONE:0")), saves().getList("Lifts.shaft.floors.0.door"));
		// Five ticks later the left click is taken and empties floor 0's door list.
		run("wait 5", "left 12 64 10");
		assertEquals(List.of(), saves().getList("Lifts.shaft.floors.0.door"));
	}

	@Test
	void signIsWrittenOrRefusedAndBreakingItDropsOnlyItsLocation() throws Exception {
		twoFloors();
		// A second lift's saved section is kept, to show later that breaking a sign of shaft
		// leaves it as it was.
		run("tp 30.5 64 30.5", "/lift add other 0", "/lift other floor add 5 Five");
		Object other = saves().get("Lifts.other");
		// Sign text is split at | into the four lines. Only the first sign names an existing lift
		// and floor; the others use a non-integer floor, an unknown lift and a missing floor 7.
		run("sign 13 64 13 [lift]|shaft|0", "sign 14 64 14 [lift]|shaft|x", "sign 15 64 15 [lift]|none|0", "sign 16 64 16 [lift]|shaft|7");
		assertArrayEquals(new String[] {"§8[§bLift§8]", "§7shaft", "§aGround", "§7Floor 0"}, block(13, 64, 13).lines);
		assertEquals(List.of(new Location(server.world, 13, 64, 13)), saves().getList("Lifts.shaft.floors.0.signs"));
		assertEquals("§cthe floor lvl", block(14, 64, 14).lines[2]);
		assertEquals("§cThe lift", block(15, 64, 15).lines[0]);
		assertEquals("§cThe floor", block(16, 64, 16).lines[0]);
		assertNull(saves().get("Lifts.none"));
		assertNull(saves().get("Lifts.shaft.floors.7"));
		run("break 13 64 13");
		assertEquals(List.of(), saves().getList("Lifts.shaft.floors.0.signs"));
		assertEquals(other, saves().get("Lifts.other"), "another lift's floors are left as they were");
	}

	@Test
	void signCallsLiftWhichCarriesPlayerAndOpensDoors() throws Exception {
		twoFloors();
		// STONE:3 gives block data 3 so the restored door can be checked for its data too. The
		// wait 5 between the two door-tool clicks gets past the five-tick limit.
		run("block 12 64 10 STONE:3", "block 12 72 10 GLASS", "hold 0", "right 12 64 10", "wait 5", "hold 1", "right 12 72 10", "hold 5");
		run("sign 13 64 13 [lift]|shaft|0", "sign 13 72 13 [lift]|shaft|1", "right 13 64 13", "wait 1");
		// One tick after the call an entity's name shows the countdown, found through the stub's
		// text form of the entities.
		assertTrue(server.world.entities.toString().contains("\"Departure in 5\""));
		run("wait 220");
		// 64 - 1.75 = 62.25, so the lift reached floor 0, and its door there is open (air).
		assertStandsAt(62.25);
		assertEquals(Material.AIR, block(12, 64, 10).getType());
		run("tp 10.5 64 10.5", "right 13 72 13", "wait 100");
		assertEquals(Material.STONE, block(12, 64, 10).getType());
		assertEquals(3, block(12, 64, 10).getState().getData().getData());
		run("wait 120");
		// The player was carried up to floor 1, whose door is open.
		assertEquals(72.25, player.getLocation().getY(), 0.01);
		assertEquals(Material.AIR, block(12, 72, 10).getType());
	}

	@Test
	void floorMenuRequestsFreeFloorsAndPriorityOnlyByShiftClickWithPermission() throws Exception {
		twoFloors();
		run("sneak");
		Inventory menu = player.openInventory;
		assertEquals(Material.LIME_WOOL, menu.getItem(0).getType());
		// After a plain click, a shift-click without lift.priority leaves slot 0 RED_WOOL.
		run("click 0", "click 0 shift");
		assertEquals(Material.RED_WOOL, menu.getItem(0).getType());
		// priority for the floor the lift is driving to, which must not stop the lift
		run("wait 110", "perm lift.priority", "click 0 shift");
		assertEquals(Material.BLUE_WOOL, menu.getItem(0).getType());
		run("wait 250", "click 1", "wait 300");
		assertStandsAt(70.25);
	}

	/** A lift with floors 1 to 6, eight blocks apart, that stands at floor 3. */
	private Aufzug sixFloorsAtThree(String name) {
		// Radius 0 makes a one-block platform where the player stands.
		run("/lift add " + name + " 0");
		for (int id = 1; id <= 6; id++)
			run("tp 0.5 " + (64 + 8 * id) + " 0.5", "/lift " + name + " floor add " + id + " F" + id);
		// getFloors() is in id order, so index 2 is floor 3 of ids 1 to 6.
		lift(name).setPosAlt(lift(name).getFloors().get(2));
		return lift(name);
	}

	@Test
	void nextFloorFollowsFirstRequestUnlessOtherSideIsCloserAndPriorityGoesFirst() throws Exception {
		start("perm lift.setup");
		Aufzug down = sixFloorsAtThree("down"), up = sixFloorsAtThree("up"), closer = sixFloorsAtThree("closer"), prio = sixFloorsAtThree("prio");
		// From floor 3, floors 1 and 5 are both two away, so down and up take their first request.
		// closer's 2 (one away) beats its first request 6 (three away), and prio's later request
		// 1, marked true, goes first.
		down.request(1, false);
		down.request(5, false);
		up.request(5, false);
		up.request(1, false);
		closer.request(6, false);
		closer.request(2, false);
		prio.request(5, false);
		prio.request(1, true);
		run("wait 100");
		assertEquals(1, down.getPosDrivinTo().getId());
		assertEquals(5, up.getPosDrivinTo().getId());
		assertEquals(2, closer.getPosDrivinTo().getId());
		assertEquals(1, prio.getPosDrivinTo().getId());
	}

	@Test
	void joiningAdminIsToldOfNewerVersion() throws Exception {
		// Held in an array so the handler lambda sees the version changed later, since a captured
		// local must be effectively final.
		String[] latest = {"9.9"};
		// Port 0 lets the system pick a free port, read back through getAddress().
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", exchange -> {
			byte[] body = latest[0].getBytes(UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		http.start();
		try {
			updateUrl("http://127.0.0.1:" + http.getAddress().getPort() + "/");
			start();
			assertTrue(player.messages.isEmpty());
			run("perm lift.setup", "join");
			// With lift.setup, a join compares 9.9 with the plugin's version and warns.
			assertTrue(lastMessage().contains("You're running an outdated version of the plugin!"));
			// Once the running version is served, a fresh server and join must send nothing.
			latest[0] = server.plugin.getDescription().getVersion();
			server = new Server();
			start("perm lift.setup", "join");
			assertTrue(player.messages.isEmpty());
		} finally {
			// Stopped in finally so the port is freed even when an assertion fails.
			http.stop(0);
		}
	}
}
