package com.km.nightframes.social.facebook;

/**
 * One Facebook album: its id (for its photos) and its name (shown in the list).
 */
public class AlbumsInfo {

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
