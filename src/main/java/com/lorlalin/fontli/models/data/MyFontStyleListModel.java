package com.lorlalin.fontli.models.data;

import java.util.HashMap;

public class MyFontStyleListModel {
	HashMap<String, FamilyStyleList> results = new HashMap<>();

	/**
	 * Returns null when the map is null or empty, or has no entry for the family id.
	 */
	public FamilyStyleList getFamilyDetail(String familyId) {
		if (results != null && results.size() > 0) {

			if (results.get(familyId) != null) {
				return results.get(familyId);
			}
		}
		return null;
	}
}
