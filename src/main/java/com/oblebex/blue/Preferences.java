package com.oblebex.blue;

public class Preferences {

  /**
   * Name of the private SharedPreferences file that holds all keys below.
   */
  static final String PREFERENCES_NAME = "emoji_defaults";
  
  /** Saved in boolean */
  static final String KEY_BLACK_BG = "black_bg";
  
  /** Emoji size, enum Size */
  static final String KEY_SIZE = "size";
  
  static final String KEY_OLD_FILES_DELETE_TIME = "old_files_delete_time";
  
}
