/*
 * Loads operator settings from operator.xml on the first call and returns the same instance
 * afterwards. Each img child of the element with id operator fills the image slot at its own
 * position. Its bgcolor is parsed into the matching colour slot.
 */
package unnamed;

import java.io.IOException;

public final class OperatorConfig {
    private static OperatorConfig instance;
    public ImageBuffer[] images;
    private int[] backgroundColors;

    public static OperatorConfig getInstance() {
	if (instance == null) {
	    instance = new OperatorConfig();
	    XmlParser parser = new XmlParser();
	    XmlElement data = parser.parse(PackReader.open("operator.xml"), true);
	    XmlElement cfg = data.findById("operator");

	    if (cfg.getAttribute("name") != null) {
		cfg.getAttribute("name");
	    }
	    if (cfg.getAttribute("url") != null) {
		cfg.getAttribute("url");
	    }
	    if (cfg.getAttribute("fullname") != null) {
		cfg.getAttribute("fullname");
	    }

	    if (!cfg.isLeaf() && cfg.childCount() > 0) {
		XmlElement[] images = cfg.findChildrenByName("img");
		for (int i = 0; i < images.length; i++) {
		    if (images[i].getAttribute("src") != null) {
			try {
			    // A failed load prints the stack trace and leaves the slot null, but the colour is
			    // still read.
			    instance.images[i] = ImageBuffer.loadImage(images[i].getAttribute("src"));
			} catch (IOException e) {
			    e.printStackTrace();
			}

			// bgcolor is read only for img elements that have a src.
			if (images[i].getAttribute("bgcolor") != null) {
			    instance.backgroundColors[i] = Colors.parseColor(images[i]
				    .getAttribute("bgcolor"));
			}
		    }
		}

		XmlElement trail = cfg.findById("trail");
		if (trail != null) {
		    if (trail.getAttribute("msg") != null) {
			trail.getAttribute("msg");
		    }
		    if (trail.getAttribute("num") != null) {
			trail.getAttribute("num");
		    }
		}
	    }
	}
	return instance;
    }

    private OperatorConfig() {
	// Three slots, indexed by each img child's position among the img children.
	images = new ImageBuffer[3];
	backgroundColors = new int[3];
    }

}
