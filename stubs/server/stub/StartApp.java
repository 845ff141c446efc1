package stub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command: starts the stand-in server, then the app at InitActivity on a phone with a SIM
 * and a GPS fix, and applies the input given in -Dsteps (separated by ';'):
 * id=text types, id taps, menu:N, item:listId:pos, longitem:listId:pos, button:-1|-2|-3, choose:pos,
 * back, restart (the user starts the app again; the server keeps its state). After each step it
 * prints what shows; at the end it saves target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void run() throws Exception {
		Device d = Device.launch();
		System.out.println("start: " + d.describe());
		for (String step : System.getProperty("steps", "").split(";")) {
			if (step.isEmpty())
				continue;
			String[] p = step.split(":");
			if (step.equals("back"))
				d.back();
			else if (step.equals("restart"))
				d = Device.launch();
			else if (p[0].equals("menu"))
				d.menu(Integer.parseInt(p[1]));
			else if (p[0].equals("item"))
				d.item(p[1], Integer.parseInt(p[2]));
			else if (p[0].equals("longitem"))
				d.longItem(p[1], Integer.parseInt(p[2]));
			else if (p[0].equals("button"))
				d.button(Integer.parseInt(p[1]));
			else if (p[0].equals("choose"))
				d.choose(Integer.parseInt(p[1]));
			else if (step.contains("="))
				d.type(step.substring(0, step.indexOf('=')), step.substring(step.indexOf('=') + 1));
			else
				d.tap(step);
			System.out.println(step + " -> " + d.describe());
		}
		d.picture("target/screen.png");
		System.out.println("picture: target/screen.png");
	}
}
