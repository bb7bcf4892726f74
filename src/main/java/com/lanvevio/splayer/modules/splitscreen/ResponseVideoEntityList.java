/*
 * Holds a list of VideoEntity objects, null until setClassList is called.
 */
package com.lanvevio.splayer.modules.splitscreen;

import java.util.List;

public class ResponseVideoEntityList
{
  private List<VideoEntity> classList;

  public List<VideoEntity> getClassList() {
	return classList;
  }

  public void setClassList(List<VideoEntity> classList) {
	this.classList = classList;
  }
}
