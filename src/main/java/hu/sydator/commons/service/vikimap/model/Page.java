/*
 * Serializable page made of a list of Container objects, each holding Items, with title,
 * displaytext and template; the getters return the fields directly.
 */
package hu.sydator.commons.service.vikimap.model;

import java.io.Serializable;
import java.util.List;

public class Page implements Serializable {

	public List<Container> containers;

	public String title;

	public String displaytext;

	public String template;

	public List<Container> getContainers() {
		return containers;
	}

	public String getDisplayText() {
		return displaytext;
	}

	public String getTemplate() {
		return template;
	}

	public String getTitle() {
		return title;
	}

}
