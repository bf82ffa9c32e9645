// Stand-in for PermissionsEx: a user's permissions, read from plugins/PermissionsEx/permissions.yml on each call.
package ru.tehkode.permissions.bukkit;

import java.io.File;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;

public class PermissionsEx {
    public static PermissionUser getUser(String name) {
        return new PermissionUser(name);
    }

    public static class PermissionUser {
        private final String name;

        PermissionUser(String name) {
            this.name = name;
        }

        public boolean has(String permission) {
            File file = new File("plugins/PermissionsEx/permissions.yml");
            // Only the user's own exact entries count, unlike PermissionsEx, which also applies
            // groups and wildcards.
            Object permissions = YamlConfiguration.loadConfiguration(file).get("users." + name + ".permissions");
            return permissions instanceof List && ((List<?>) permissions).contains(permission);
        }
    }
}
