/*
 * Scores how close the current time is to each rule's daily start time on the days the rule lists.
 * Each matching rule yields a weight from -1 to 1 that peaks at the start, and the highest weight
 * wins, with the loop stopping early at 1. If no rule applies today, the result stays -1.
 */
package com.obsadex.android.guopi.contextualization.rules;

import com.obsadex.android.guopi.contextualization.ContextManager;
import com.obsadex.android.guopi.contextualization.Rule;
import com.obsadex.android.guopi.contextualization.ScoreEntry;

import java.util.ArrayList;
import java.util.Calendar;

public class ScheduleRule extends AbstractRule {
	public ScheduleRule(ContextManager contextManager) {
		super(contextManager);
		initialize();
	}
	
	private void initialize() {
		type2 = 8;
	}
	
	@Override
	public ScoreEntry evaluateAll(ArrayList<Rule> rules) {
		ScoreEntry scoreEntry = new ScoreEntry();
		scoreEntry.type = type2;
		float scoreWeight = -1;
		
		Calendar now = Calendar.getInstance();
		
		for (Rule rule : rules) {
			boolean test = false;
			// An empty day list counts as "every
			// day".
			if("".equals(rule.getString("ruleScheduleDayList"))) {
				test = true;
			} else {
				// The day test is a substring search for Calendar's DAY_OF_WEEK number (1 for
				// Sunday to 7 for Saturday), so "2,4" matches Mondays and Wednesdays.
				if(rule.getString("ruleScheduleDayList").indexOf(String.valueOf(now.get(Calendar.DAY_OF_WEEK))) != -1) {
					test = true;
				}
			}
		
			if(test != false) {
				Calendar scheduleStart = Calendar.getInstance();
				// The start is always placed on today's date, and now's seconds are copied so they
				// cancel out.
				scheduleStart.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE), rule.getInt("ruleScheduleStartHours24"), rule.getInt("ruleScheduleStartMinutes"), now.get(Calendar.SECOND));
			
				float timeDifference = now.getTimeInMillis() - scheduleStart.getTimeInMillis();
				float ruleScoreWeight;
			
				// Rises during the hour before the start, falls off over the three hours after it
				if(timeDifference < 0) {
					// E.g. 30 minutes before the start gives 0.5, two hours before gives -(1h/3h)
					// = -0.33, and more than four hours before gives -1.
					if(Math.abs(timeDifference) < (60*60*1000)) {
						ruleScoreWeight = ((60*60*1000) - Math.abs(timeDifference)) / (float)(60*60*1000); 
					} else {
						if((Math.abs(timeDifference)-(60*60*1000)) > (3*60*60*1000)) {
							ruleScoreWeight = -1;
						} else {
							ruleScoreWeight = ((Math.abs(timeDifference)-(60*60*1000)) / (float)(3*60*60*1000) * -1);
						}
					}
				} else if(timeDifference > 0) {
					// E.g. one hour after the start gives (3h-1h)/3h = 0.67, four hours after
					// gives -0.33, and more than six hours after gives -1.
					if(timeDifference < (3*60*60*1000)) {
						ruleScoreWeight = ((3*60*60*1000) - timeDifference) / (float)(3*60*60*1000); 
					} else {
						if(timeDifference - (3*60*60*1000) > (3*60*60*1000)) {
							ruleScoreWeight = -1;
						} else {
							ruleScoreWeight = ((timeDifference - (3*60*60*1000)) / (float)(3*60*60*1000) * -1);
						}
					}
				} else {
					ruleScoreWeight = 1;
				}
			
				scoreWeight = Math.max(ruleScoreWeight, scoreWeight);
				
				if(Math.max(ruleScoreWeight, scoreWeight) == 1) {
					break;
				}
			}
		}
		
		scoreEntry.weight = scoreWeight;
		
		log("Score: " + scoreEntry.weight);
		
		return scoreEntry;
	}
}
