/*
 * Lazily created single registry of Material objects, where a material's id is its index in the
 * list. Adding a material the list already contains returns its existing index.
 */
package obretix.base;

import java.util.ArrayList;

public class MaterialManager {
	private static MaterialManager manager = null;
	private ArrayList<Material> material;
	private Material defaultMaterial;
	
	private MaterialManager(){
		material = new ArrayList<Material>();
		defaultMaterial = new Material();
	}

	public int addMaterial(Material m){
		if(!material.contains(m)){
			material.add(m);
			return material.size()-1;
		}
		return material.indexOf(m);		
	}

	public Material getMaterial(int id){
		// Ids below 0 or beyond the list, such as a face's default -1, give null.
		if((id > -1) && (id < material.size())){
			return material.get(id);
		}
		return null;
	}

	public static MaterialManager getInstance(){
		if(manager == null){
			manager = new MaterialManager();
		}
		return manager;
	}

	public Material getDefaultMaterial() {
		return defaultMaterial;
	}
}
