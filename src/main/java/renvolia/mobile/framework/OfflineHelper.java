/*
 * Maps a filter id to SQL for the device store and gives null for an id it doesn't know. A named
 * parameter such as @Pm1 binds by position, and a name used twice takes the same value, so the
 * 12004884 insert needs only three arguments and adds a row only when an equal one is missing.
 */
package renvolia.mobile.framework;

/** The local SQL of the filters that run on the device. */
public class OfflineHelper
{
	public String getLocalSQL(int filterId)
	{
		switch (filterId)
		{
			case 12002326:
				return "SELECT NeedsLogin FROM Conference WHERE Id = @Pm1";
			case 12002396:
				return "SELECT Id, MobileAppName, NeedsLogin, HasSponsor, HideEvent, Active FROM Conference WHERE Id = @Pm1";
			case 12003885:
				// Gives one row of four numbers: the active conferences whose Id equals config
				// 1004's value, the config 1004 rows with a positive value, all active
				// conferences, and the smallest active Id or 0.
				return "SELECT (SELECT COUNT(*) FROM Conference WHERE Active = 1 AND Id = (SELECT value FROM config WHERE id = 1004)),"
					+ " (SELECT COUNT(*) FROM config WHERE id = 1004 AND CAST(value AS INTEGER) > 0),"
					+ " (SELECT COUNT(*) FROM Conference WHERE Active = 1),"
					+ " (SELECT IFNULL(MIN(Id), 0) FROM Conference WHERE Active = 1)";
			case 12004883:
				return "SELECT p.ListId, p.AttendeeCondition, IFNULL((SELECT n.cId FROM NotifyUserList n"
					+ " WHERE n.ListId = p.ListId AND n.AttendeeId = @Pm1), 0) FROM PollTarget p";
			case 12004884:
				return "INSERT INTO NotifyUserList (ObjectId, ListId, AttendeeId) SELECT @Pm1, @Pm2, @Pm3 WHERE NOT EXISTS"
					+ " (SELECT 1 FROM NotifyUserList WHERE ObjectId = @Pm1 AND ListId = @Pm2 AND AttendeeId = @Pm3)";
		}
		return null;
	}
}
