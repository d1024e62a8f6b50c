package me.iwf.photopicker.entity;

/**
 * One image of the device's media store. Two photos are equal when their ids are.
 */
public class Photo {

  private int id;
  private String path;

  public Photo(int id, String path) {
    this.id = id;
    this.path = path;
  }

  public String getPath() {
    return path;
  }

  @Override public boolean equals(Object o) {
    return o instanceof Photo && id == ((Photo) o).id;
  }

  @Override public int hashCode() {
    return id;
  }
}
