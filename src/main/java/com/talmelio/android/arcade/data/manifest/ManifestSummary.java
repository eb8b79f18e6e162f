package com.talmelio.android.arcade.data.manifest;

import java.io.IOException;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

final class ManifestSummary {

	/** Number of games in this manifest */
	public int gameCount = 0;

	/** Number of badges in this manifest */
	public int badgeCount = 0;

	/** Running total of games found, used for error checking */
	private int gamesFound = 0;

	/** Version of this manifest */
	public int version = -1;

	/** If true, this manifest should not generate a notification */
	boolean isSilent = false;

	public ManifestSummary(JsonParser parser)
	                                       throws IOException {

		if(parser.nextToken() != JsonToken.START_OBJECT) {
			throw new IOException("Manifest must start with START_OBJECT");
		}

		while(parser.nextToken() != JsonToken.END_OBJECT) {
			final String fieldName = parser.getText();
			parser.nextToken(); // Advance to field value

			if("version".equals(fieldName)) {
				version = parser.getIntValue();
			} else if("games_count".equals(fieldName)) {
				gameCount = parser.getIntValue();
			} else if("games".equals(fieldName)) {
				while(parser.nextToken() != JsonToken.END_ARRAY) {
					parseGame(parser);
				}
			} else if("is_silent".equals(fieldName)) {
				isSilent = parser.getBooleanValue();
			} else {
				parser.skipChildren();
			}
		}
		
		if(gamesFound != gameCount) {
			throw new IOException("JSON parse error, number of games " +
					"did not match games_count " +
					"(expected: " +
					gameCount + ", " +
					"gamesFound=" + gamesFound + ")");
		}
	}
	
	private void parseGame(JsonParser parser) 
			                            throws IOException {
		
		if(parser.getCurrentToken() != JsonToken.START_OBJECT) {
			throw new IOException("Game JSON needs to start with START_OBJECT");
		}
		
		++gamesFound;
		while(parser.nextToken() != JsonToken.END_OBJECT) {
			final String fieldName = parser.getCurrentName();
			parser.nextToken(); // Advance to field value
			
			if("badges".equals(fieldName)) {
				while(parser.nextToken() != JsonToken.END_ARRAY) {
					parseBadge(parser);
				}
			} else {
				parser.skipChildren();
			}
		}
	}
	
	
	private void parseBadge(JsonParser parser) 
			                             throws IOException {
		
		if(parser.getCurrentToken() != JsonToken.START_OBJECT) {
			throw new IOException("Badge JSON needs to start with START_OBJECT");
		}

		++badgeCount;

		// Just read and discard the entire object
		while(parser.nextToken() != JsonToken.END_OBJECT) {
			parser.skipChildren();
		}
	}
}
