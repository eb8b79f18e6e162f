package com.talmelio.android.arcade.data.manifest;

import java.io.IOException;

import org.b.a.h;
import org.b.a.l;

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

	public ManifestSummary(h parser)
	                                       throws IOException {

		if(parser.a() != l.START_OBJECT) {
			throw new IOException("Manifest must start with START_OBJECT");
		}

		while(parser.a() != l.END_OBJECT) {
			final String fieldName = parser.g();
			parser.a(); // Advance to field value

			if("version".equals(fieldName)) {
				version = parser.h();
			} else if("games_count".equals(fieldName)) {
				gameCount = parser.h();
			} else if("games".equals(fieldName)) {
				while(parser.a() != l.END_ARRAY) {
					parseGame(parser);
				}
			} else if("is_silent".equals(fieldName)) {
				isSilent = parser.k();
			} else {
				parser.c();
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
	
	private void parseGame(h parser) 
			                            throws IOException {
		
		if(parser.d() != l.START_OBJECT) {
			throw new IOException("Game JSON needs to start with START_OBJECT");
		}
		
		++gamesFound;
		while(parser.a() != l.END_OBJECT) {
			final String fieldName = parser.e();
			parser.a(); // Advance to field value
			
			if("badges".equals(fieldName)) {
				while(parser.a() != l.END_ARRAY) {
					parseBadge(parser);
				}
			} else {
				parser.c();
			}
		}
	}
	
	
	private void parseBadge(h parser) 
			                             throws IOException {
		
		if(parser.d() != l.START_OBJECT) {
			throw new IOException("Badge JSON needs to start with START_OBJECT");
		}

		++badgeCount;

		// Just read and discard the entire object
		while(parser.a() != l.END_OBJECT) {
			parser.c();
		}
	}
}
