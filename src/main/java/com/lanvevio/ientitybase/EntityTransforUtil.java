/*
 * Copies movie list entries into recommendation entities, one at a time or for a whole list. The
 * list method calls the single-item method for each element and keeps every non-null result in
 * input order.
 */
package com.lanvevio.ientitybase;

import com.lanvevio.ientitybase.entity.MovieListEntity;
import com.lanvevio.ientitybase.entity.RecommendEntity;

import java.util.ArrayList;
import java.util.List;

public class EntityTransforUtil {

	/**
	 * 对象转换
	 */
	public static RecommendEntity movieTransToRec(MovieListEntity entity){
		// Any exception from a getter or conversion below is printed and swallowed, so the caller
		// gets the object with only the fields set before the failure.
		RecommendEntity recEntity = null;
		try{
			recEntity = new RecommendEntity();
			recEntity.setId(Integer.valueOf(entity.getId()));
			recEntity.setChinesename(entity.getChinesename());
			recEntity.setMoviescore(entity.getMoviescore());
			recEntity.setWorkName(entity.getWorkName());
			recEntity.setImages(entity.getImages());
			recEntity.setCrossimages(entity.getCrossimages());
			recEntity.setImageLink(entity.getImageLink());
			recEntity.setImageLink2(entity.getImageLink2());
			recEntity.setPlaynum(Integer.valueOf(entity.getPlaynum()));
			recEntity.setIs3d(entity.getIs3d());
			recEntity.setIsover(entity.getIsover());
			recEntity.setDatatype(entity.getDatatype());
			recEntity.setIshd(entity.isIshd());
			recEntity.setLabel(entity.getLabel());
			// The boolean flag becomes an int: true gives 1 and false gives 0.
			recEntity.setIsbobovip(entity.getIsbobovip()?1:0);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return recEntity;
	}
	
	public static List<RecommendEntity> moviesTransToRecList(List<MovieListEntity> list){
		// A null list gives null back, while an empty list gives a new empty list.
		if(list == null)
			return null;
		List<RecommendEntity> recList = new ArrayList<RecommendEntity>();
		
		if (list.isEmpty()) {
            return recList;
        }
		
		for(MovieListEntity entity : list){
			RecommendEntity rEntity = movieTransToRec(entity);
			if(rEntity != null)
				recList.add(rEntity);
		}
		
		return recList;
	}
}
