import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Use this utility class to monitor the loading of the images
 */
public final class ImageLoader {
	private static int loadCount=0;
	/**
	 * Load the image from the resource name
	 * @param resourceName: the name of the resource
	 * @return: the Image with the loaded resource, or null if loading failed
	 */
	public final static Image loadImage(String resourceName){
		Image image=null;
		try{
			// The counter goes up before the attempt, so failed loads also get their own number in
			// the log.
			loadCount++;
			image = Image.createImage(resourceName);
			System.out.println(loadCount+"."+resourceName+"\t loaded");
		}catch(IOException e){
			System.out.println(loadCount+"."+resourceName+"\t load failed");
		}
		return image;
	}
}
