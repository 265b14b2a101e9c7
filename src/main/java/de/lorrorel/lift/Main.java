/*
 * Plugin entry point. On enable it registers its join listener and the lift command executor,
 * makes sure saves.yml and chat.yml exist, rebuilds every saved lift from saves.yml, and compares
 * its version with a remote one. register reads each lift's floors, tags their sign blocks with
 * lift and floor metadata, sorts the floors by id, and passes them with the saved middle and
 * radius to a new Aufzug. versionChecker sets notUptodate, which decides whether onJoin warns
 * players holding lift.setup.
 */
package de.lorrorel.lift;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener{
	
   public String pr = "§7[§bLift§7] ";
   public String noperm = this.pr + "§cSorry, you don't have permission to do this.";
   public HashMap<String, Aufzug> lifts = new HashMap<String, Aufzug>();
   /**
    * The help text is built in a field initializer from the plugin description, using its first
    * author entry.
    */
   public String help = 
		   "\n\n§bSetup commands for " + getDescription().getName() + " v" + getDescription().getVersion() + " by " + getDescription().getAuthors().get(0) + "\n"
		   + "§c/lift list §7Shows a list of the lifts\n" 
		   + "§c/lift add [name] [radius] §7Create a lift (r=0 equals 1 Block)\n" 
		   + "§c/lift [name] rebuild §7Rebuild the shulkerboxes\n" 
		   + "§c/lift [name] delete §7Deletes a lift\n" 
		   + "§c/lift [name] floor list §7Shows a list of the floors\n" 
		   + "§c/lift [name] floor add [id] [name] §7Adds a floor at hight you are standing\n" 
		   + "§c/lift [name] floor [id] remove §7Deletes a floor";
   
   //update notifier
   public boolean notUptodate = false;
   
	public void onEnable() {
		Bukkit.getPluginManager().registerEvents(this, this);
		AddLiftManager alm = new AddLiftManager(this);
		getCommand("lift").setExecutor(alm);
		
		// The files are prepared before register reads saves.yml.
		prepareConfig();
		register();
		versionChecker();
	}

	public void onDisable() {
		
	}
	
	//update notify
	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		if(e.getPlayer().hasPermission("lift.setup") && notUptodate) {
			e.getPlayer().sendMessage(pr + "§cYou're running an outdated version of the plugin! Download the new version on https://www.spigotmc.org/resources/76648");
		}
	}
   
	//Load lifts
	@SuppressWarnings("unchecked")
	private void register() {
		File file = new File("plugins/Lift/saves.yml");
    	YamlConfiguration c = YamlConfiguration.loadConfiguration(file);
    	
    	// With no Lifts section, nothing is loaded.
    	if(c.get("Lifts") == null) return;
    	Set<String> list = c.getConfigurationSection("Lifts").getKeys(false);
    	for(String liftname : list) {
    		ArrayList<Floor> floors = new ArrayList<Floor>();
    		// A lift without a floors section is still built, with an empty floor list.
    		if(c.getConfigurationSection("Lifts." + liftname + ".floors") != null) {
	    		for(String sf : c.getConfigurationSection("Lifts." + liftname + ".floors").getKeys(false)) {
	    			double level = c.getDouble("Lifts." + liftname + ".floors." + sf + ".level");
	    			String floorname = c.getString("Lifts." + liftname + ".floors." + sf + ".name");
	    			ArrayList<HashMap<Location, String>> floordoor = (ArrayList<HashMap<Location, String>>) c.getList("Lifts." + liftname + ".floors." + sf + ".door");
	    			// Each floor's config key doubles as its id, so it must parse as an integer.
	    			// '&' codes in the floor name are turned into color codes.
	    			Floor floor = new Floor(liftname, level, ChatColor.translateAlternateColorCodes('&', floorname), ((floordoor == null) ? (new ArrayList<HashMap<Location, String>>()) : floordoor), Integer.parseInt(sf)); 
	    			if(c.getList("Lifts." + liftname + ".floors." + sf + ".signs") != null) {
		    			for(Object o : c.getList("Lifts." + liftname + ".floors." + sf + ".signs")) {
		    				Location loc = (Location) o;
		    				// Earlier values are removed first so each sign block holds only one
		    				// lift value and one floor value from this plugin, pairing it with
		    				// this lift name and floor key.
		    				loc.getBlock().removeMetadata("lift", this);
		    				loc.getBlock().removeMetadata("floor", this);
		    				loc.getBlock().setMetadata("lift", new FixedMetadataValue(this, liftname));
		    				loc.getBlock().setMetadata("floor", new FixedMetadataValue(this, sf));
		    			}
	    			}
	    			floors.add(floor);
	    		}
    		}
    		
    		// sortFloors reorders the list in place, so its return value is not needed here.
    		sortFloors(floors);
    		
    		Location middle = c.getLocation("Lifts." + liftname + ".middle");
    		int radius = c.getInt("Lifts." + liftname + ".radius");
    		// The Aufzug is constructed but not stored here.
    		new Aufzug(this, liftname, middle, radius, floors);
    	}
	}

	// saves.yml
	private void prepareConfig() {
		saveDefaultConfig();

		File file = new File("plugins/Lift/saves.yml");
		File file2 = new File("plugins/Lift/chat.yml");
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (!file2.exists()) {
			try {
				file2.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
    private void versionChecker() {
        try {
            // Any failure, such as a bad URL, no connection or an empty reply, is caught and
            // leaves notUptodate false. Only the first line of the reply is compared with the
            // plugin's own version string.
            URL url = new URL(getConfig().getString("update_url"));
            String currentlyLive;
            try (BufferedReader urlReader = new BufferedReader(
                    new InputStreamReader(url.openStream()))) {
            	currentlyLive = urlReader.readLine();
            }
            if(!currentlyLive.equals(getDescription().getVersion())) {
            	notUptodate = true;
            	System.out.println("[Lift] You're running an outdated version of the plugin! Download the new version on https://www.spigotmc.org/resources/76648");
            }   
        } catch (Exception e) {
        }
    }
    
    /**
     * Bubble sort in place by ascending floor id. After each pass the largest remaining id sits at
     * the end, so the next pass checks one pair fewer. For ids 3,1,2 the first pass gives 1,3,2
     * and then 1,2,3, and length becomes 1. The second pass swaps nothing, length reaches 0 and
     * the loop ends.
     */
    public static ArrayList<Floor> sortFloors(ArrayList<Floor> floor) {
        int length = floor.size() - 1;
        for (int i = 0; i < 1000; i++) {
            for (int c = 0; c < length; c++) {
            	if(floor.get(c).getId() > floor.get(c + 1).getId()) {
            		Floor floor1 = floor.get(c);
            		Floor floor2 = floor.get(c + 1);
            		floor.set(c, floor2);
            		floor.set(c + 1, floor1);
            	}
            }
            length--;
            if(length == 0) {break;}
        }
        return floor;
    }
}
