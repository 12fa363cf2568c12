/*
 * In-game information of the LCX user reported by the game: an event name (e.g. "CreateRole") and
 * the role it concerns.
 */
package com.obtarel.lcx.sdk;

/**
 * Immutable pair: both fields are final and set only by the constructor. Neither argument is
 * checked, so either getter returns null if the game passed null.
 */
public class InGameUserInfo {
    private final String eventName;
    private final RoleInfo roleInfo;

    public InGameUserInfo(String eventName, RoleInfo roleInfo) {
        this.eventName = eventName;
        this.roleInfo = roleInfo;
    }

    public String getEventName() {
        return eventName;
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    /**
     * A game role: id, name, level, creation time, zone, guild, premium (VIP) level and grade.
     */
    public static class RoleInfo {
        /**
         * All nine fields are final and assigned once in the constructor, so a RoleInfo never
         * changes after it is built and can be shared freely.
         */
        private final String roleId;
        private final String roleName;
        private final int level;
        private final long createdAt;
        private final String zoneId;
        private final String zoneName;
        private final String guildName;
        private final int premiumLevelId;
        private final int premiumGrade;

        /**
         * The nine parameters are positional. The five Strings (roleId, roleName, zoneId,
         * zoneName, guildName) and the three ints (level, premiumLevelId, premiumGrade) share
         * types, so arguments swapped among them still compile. Callers must keep exactly this
         * order.
         */
        public RoleInfo(String roleId, String roleName, int level, long createdAt, String zoneId,
                        String zoneName, String guildName, int premiumLevelId, int premiumGrade) {
            this.roleId = roleId;
            this.roleName = roleName;
            this.level = level;
            this.createdAt = createdAt;
            this.zoneId = zoneId;
            this.zoneName = zoneName;
            this.guildName = guildName;
            this.premiumLevelId = premiumLevelId;
            this.premiumGrade = premiumGrade;
        }

        public String getRoleId() {
            return roleId;
        }

        public String getRoleName() {
            return roleName;
        }

        public int getLevel() {
            return level;
        }

        public long getCreatedAt() {
            return createdAt;
        }

        public String getZoneId() {
            return zoneId;
        }

        public String getZoneName() {
            return zoneName;
        }

        public String getGuildName() {
            return guildName;
        }

        public int getPremiumLevelId() {
            return premiumLevelId;
        }

        public int getPremiumGrade() {
            return premiumGrade;
        }
    }
}
