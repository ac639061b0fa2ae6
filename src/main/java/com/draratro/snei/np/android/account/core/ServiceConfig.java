/*
 * Service settings: the package name, string extras looked up by name, and integer codes for key
 * strings.
 */
package com.draratro.snei.np.android.account.core;

public interface ServiceConfig {
    String getPackageName();
    String getStringExtra(String name); 
    int getKeyCode(String name);
}
