package com.pelmevel.tools.entityguru.scriptgenerator;

import com.pelmevel.tools.entityguru.generator.Entity;
import com.pelmevel.tools.entityguru.generator.Index;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Decides which index create and drop calls turn an old entity's indices into the new ones; one
 * manager is kept per schema generator.
 */
public class IndexChangeManager {
	/**
	 * Static, unsynchronized map that keeps each generator as a key for the life of the class.
	 */
	private static Map<DBSchemaGenerator, IndexChangeManager> _entityIndexManagers = new HashMap<DBSchemaGenerator, IndexChangeManager>();
	private DBSchemaGenerator _dbschemaGenerator = null;
	
	public static IndexChangeManager getInstance(DBSchemaGenerator dsg) {
		IndexChangeManager instance = _entityIndexManagers.get(dsg);
		if(instance == null) {
			instance = new IndexChangeManager(dsg);
			_entityIndexManagers.put(dsg, instance);
		}
		return instance;
	}
	
	private IndexChangeManager(DBSchemaGenerator dsg) {
		_dbschemaGenerator = dsg;
	}
	
	public void manageIndexes(Entity oldEntity, Entity newEntity) {
		DBSchemaGenerator.IndexChangeHandler ch = this._dbschemaGenerator.getIndexChangeHandler(newEntity.getTableName());
		List<Index> newIndexes = newEntity.getIndices();
		for (Index newIndex : newIndexes) {
			// Only indices marked for Oracle are handled.
			if (!newIndex.getForOracle()) {
				continue;
			}
			if(oldEntity == null) {
				ch.create(newIndex);
				continue;
			}

			// Return value unused.
			oldEntity.getIndices();
			Index bestMatchOldIndex = findBestMatchIndex(newIndex, oldEntity, ch);
			if(bestMatchOldIndex == null) {
				ch.create(newIndex);
			} else if(!bestMatchOldIndex.getColumnNames().equals(newIndex.getColumnNames())) {
				// replace the old index with one covering the columns of both
				Index comparisonIndex = getUnion(bestMatchOldIndex, newIndex);
				// Created before the old index is dropped, so the columns stay indexed in between.
				ch.create(comparisonIndex);
				ch.drop(bestMatchOldIndex);
			}
		}
	}
	
	/**
	 * Returns an index built from the definition of newIndex, with the columns of oldIndex
	 * that also appear in newIndex added in their order in oldIndex.
	 */
	public Index getComparisonIndex(Index oldIndex, Index newIndex) {
		List<String> oldCols = oldIndex.getColumnNames();
		List<String> newCols = newIndex.getColumnNames();
        YFCElement indexElement = YFCDocument.createDocument("Index").getDocumentElement();
		newIndex.writeXML(indexElement);
        for (String oldColName : oldCols) {
            //keep only columns present in both indexes
            if(newCols.contains(oldColName)) {
            	YFCElement columnElem = indexElement.createChild("Column");
            	columnElem.setAttribute("Name", oldColName);
            }
        }
        return new Index(oldIndex.getEntity(), indexElement, true, false);
	}
	
	
	/**
	 * Returns a merged index from the two indexes passed to this method: the columns of oldIndex
	 * that are not in newIndex, followed by all columns of newIndex.
	 */
	public Index getUnion(Index oldIndex, Index newIndex) {
		// Example: old (A,B,C), new (B,D) gives (A,C,B,D).
		List<String> oldCols = oldIndex.getColumnNames();
		List<String> newCols = newIndex.getColumnNames();
        YFCElement indexElement = YFCDocument.createDocument("Index").getDocumentElement();
		newIndex.writeXML(indexElement);
        for (String oldColName : oldCols) 
        {
            //take old columns missing from the new index
            if(!newCols.contains(oldColName))
            {
            	YFCElement columnElem = indexElement.createChild("Column");
            	columnElem.setAttribute("Name", oldColName);
            }
        }
        
        //add the later ones
        for (String newColName : newCols) 
        {
        	YFCElement columnElem = indexElement.createChild("Column");
        	columnElem.setAttribute("Name", newColName);
        }
        
        return new Index(newIndex.getEntity(), indexElement, true, false);
	}

	
	/**
	 * Counts columns of newIndex found anywhere in oldIndex, order ignored; old (A,B) and new
	 * (B,C,D) give 1.
	 */
	public int getDegreeOfOverlap(Index oldIndex, Index newIndex) {
		List<String> oldCols = oldIndex.getColumnNames();
		List<String> newCols = newIndex.getColumnNames();
		int newIndexColumnsFoundInOldIndex = 0;
		for (String newColName : newCols) {
			if(oldCols.contains(newColName)) {
				newIndexColumnsFoundInOldIndex++;
			}
		}
		return newIndexColumnsFoundInOldIndex;
	}

	public Index findBestMatchIndex(Index newIndex, Entity oldEntity, DBSchemaGenerator.IndexChangeHandler ch) {
		return findBestMatchIndex(newIndex, oldEntity, ch, true);
	}
	
	/** 
	 * For a particular index, traverses all indices of an entity and determines the index
	 * (if any) that can be considered as best match.
	 * 
	 * An index with the same name (or versioned name) is returned directly. Otherwise the
	 * index sharing the most columns is the best match; on a tie, an index with exactly
	 * the same columns is preferred.
	 * 
	 * @param indexToFind
	 * @param entityToSearch
	 * @param ch
	 * @param findMatchForNewIndex whether to check that the best match in turn matches indexToFind back
	 * @return the best match, or null if none is found
	 */
	public Index findBestMatchIndex(Index indexToFind, Entity entityToSearch, DBSchemaGenerator.IndexChangeHandler ch, boolean findMatchForNewIndex) {
		List<Index> oldIndexes = entityToSearch.getIndices();
		Index bestMatch = null;
		int bestMatchOverlap = 0;
		
		String newIndexName = indexToFind.getName();
		String newVersionedIndexName = ch.getVersionedIndexName(indexToFind);

		// A name match returns at once, even with zero column overlap.
		for(Index oldIndex : oldIndexes) {
			String oldIndexName = oldIndex.getName();
			if(oldIndexName.equals(newIndexName) || oldIndexName.equals(newVersionedIndexName)) {
				return oldIndex;	//same index, matched by name
			}
			
			int overlap = this.getDegreeOfOverlap(oldIndex, indexToFind);
			// A strict increase keeps the earliest of equally good candidates unless the tie rule
			// below applies.
			if(overlap > bestMatchOverlap) {
				bestMatch = oldIndex;
				bestMatchOverlap = overlap;
			} else if (overlap == bestMatchOverlap && overlap > 0) {
				
				// Column names are joined with no separator, so (AB,C) and (A,BC) compare equal.
				StringBuffer oldIndexBuff = new StringBuffer();
				StringBuffer newIndexBuff = new StringBuffer();
				StringBuffer bestMatchBuff = new StringBuffer();
				for (String colName : (List<String>) indexToFind.getColumnNames()) {
					newIndexBuff.append(colName);					
				}
				for (String colName : (List<String>) oldIndex.getColumnNames()) {
					oldIndexBuff.append(colName);								
				}
				for (String colName : (List<String>) bestMatch.getColumnNames()) {
					bestMatchBuff.append(colName);									
				}
				
				// Once the kept match has exactly the searched columns, later ties cannot replace
				// it.
				if(!bestMatchBuff.toString().equals(newIndexBuff.toString())) {
					//we have found two best matches of equal overlap
					//prefer the one with exactly the same columns
					if(oldIndexBuff.toString().equals(newIndexBuff.toString())) {
						bestMatch = oldIndex;
					}
				}
			}
		}
		
		//if finding a match for a new index, find the best match for the best match found above;
		//if that is the index being searched for the match stands, else return nothing.
		if(findMatchForNewIndex && indexToFind != null && bestMatch != null) {
			// The reverse search passes false, so recursion stops after one level; a match is kept
			// only if it points back to indexToFind or finds nothing.
			Index newIndexBestMatchForOldBestMatch = findBestMatchIndex(bestMatch, indexToFind.getEntity(), ch, false);
			if(newIndexBestMatchForOldBestMatch!=null && newIndexBestMatchForOldBestMatch != indexToFind) {
				return null;
			}
		}
		
		return bestMatch;
	}
	
}
