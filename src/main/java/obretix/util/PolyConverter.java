/*
 * Splits a planar polygon into triangles by ear clipping and returns them as Face objects. Each
 * row of vArray holds one vertex: x and y are used for the 2D winding and containment tests, z
 * completes the 3D position, and columns 3-4 and 5-6 are two texture coordinate pairs copied into
 * each face. convert_poly finds the polygon's winding with orientation, then repeatedly clips the
 * best ear, using determinant, no_interior and distance2, until three vertices remain.
 */
package obretix.util;

import java.util.ArrayList;

import obretix.base.Face;
import obretix.base.Vec2d;
import obretix.base.Vec3d;

public class PolyConverter{
    public static final int V_MAX = 100;
    public static final float BIG = 1e9f;
    public static final int COUNTER_CLOCKWISE = 0;
    public static final int CLOCKWISE = 1;
    /**
     * Sums the shoelace terms, giving twice the signed area; e.g. the square
     * (0,0),(1,0),(1,1),(0,1) gives 0+0+1+1=2, so it is COUNTER_CLOCKWISE, and a zero area also
     * counts as COUNTER_CLOCKWISE.
     */
    public static int orientation(final int n,final float vArray[][]){
        float area;
        int i;

        // Closing edge from the last vertex back to the first.
        area = vArray[n-1][0]*vArray[0][1] - vArray[0][0]*vArray[n-1][1];
        for(i=0;i<n-1;i++){
            area += vArray[i][0]*vArray[i+1][1]-vArray[i+1][0]*vArray[i][1];
        }

        if(area >= 0)   return(COUNTER_CLOCKWISE);
        else        return(CLOCKWISE);
    }
    /**
     * Returns the turn direction of p→q→r from the sign of the 2D cross product of (q-p) and
     * (r-p); collinear points give zero and count as COUNTER_CLOCKWISE.
     */
    public static int determinant(final int p,final int q,final int r,final float vArray[][]){
      float x1,y1,x2,y2,x3,y3;
      float determ;

      x1 = vArray[p][0];  y1 = vArray[p][1];
      x2 = vArray[q][0];  y2 = vArray[q][1];
      x3 = vArray[r][0];  y3 = vArray[r][1];

      determ = (x2-x1)*(y3-y1) - (x3-x1)*(y2-y1);

      if(determ >= 0)   return(COUNTER_CLOCKWISE);
      else      return(CLOCKWISE);
    }
       /**
        * Squared distance, only used to rank candidates, so no square root is needed.
        */
       public static float distance2(final float x1,final float y1, final float x2, final float y2){
            float xd, yd, dist2;

            xd = x1-x2;
            yd = y1-y2;

            dist2 = xd*xd+yd*yd;
            return(dist2);
        }
    /**
     * Returns false if any of the first n indices in v, other than the three corners, lies inside
     * triangle p1,p2,p3 of winding or.
     */
    public static boolean no_interior(final int p1,final int p2,final int p3,
                   final float vArray[][],final int v[],final int n,final int or){
        int i;
        int v_index;

        for(i=0;i<n;i++){
            v_index = v[i];
            if(v_index == p1 || v_index == p2 || v_index == p3)
                continue;
            // The edges are walked in reverse winding, so a point on the or side of any reversed
            // edge lies outside the triangle; a point on an edge gives a zero determinant, which
            // counts as COUNTER_CLOCKWISE.
            if(determinant(p2,p1,v_index,vArray) == or ) continue;
            if(determinant(p1,p3,v_index,vArray) == or ) continue;
            if(determinant(p3,p2,v_index,vArray) == or ) continue;
            return(false);
        }
        return(true);
    }
    /**
     * Expects at least three vertices; mat is stored as the material id of every face produced.
     */
    public static ArrayList<Face> convert_poly(int n, final float vArray[][], int mat)
    {
        int i, j, count;
        float min, dist;
        int min_vert;
        int next, prev;
        int v[] = new int[V_MAX];
        int poly_orientation;

        ArrayList<Face> vec = new ArrayList<Face>();

        // v has room for only V_MAX indices.
        if(n > V_MAX) {
            System.out.println("Error, too many vertices.");
            return null;
        }
        // determine the winding of the polygon
        poly_orientation = orientation(n,vArray);
        // v lists the original indices of the vertices not yet clipped, in polygon order, and
        // count is how many there are.
        for(i=0;i<n;i++) v[i] = i;
        count = n;
        // triangulate the polygon
        while(count > 3){
            // Among valid ears, picks the one whose closing diagonal prev→next is shortest; if
            // none qualifies, min_vert stays 0 and the first remaining vertex is clipped.
            min = BIG;
            min_vert = 0;
            for(i=0;i<count;i++){
                // Neighbours wrap around the remaining ring.
                prev = i-1;     next = i+1;
                if(i == 0) prev = count-1;
                else if(i == count-1)   next = 0;
                // see if convex
                if(determinant(v[prev],v[i],v[next],vArray) != poly_orientation)
                    continue;
                if(!no_interior(v[prev],v[i],v[next],vArray,v,count,poly_orientation))
                    continue;
                dist = distance2(vArray[v[prev]][0],vArray[v[prev]][1],
                                vArray[v[next]][0],vArray[v[next]][1]);
                // Strict comparison keeps the first of equal candidates; in the square above every
                // diagonal is 2, so vertex 0 is clipped as face (3,0,1) and the last face is
                // (1,2,3).
                if(dist < min){
                    min = dist;
                    min_vert = i;
                }
            }
            prev = min_vert-1;     next = min_vert+1;
            if(min_vert == 0) prev = count-1;
            else if(min_vert == count-1)   next = 0;

            Face face = new Face(new Vec3d(vArray[v[prev]][0],vArray[v[prev]][1],vArray[v[prev]][2]),
                             new Vec3d(vArray[v[min_vert]][0],vArray[v[min_vert]][1],vArray[v[min_vert]][2]),
                             new Vec3d(vArray[v[next]][0],vArray[v[next]][1],vArray[v[next]][2]));

            face.setTexCoords(new Vec2d(vArray[v[prev]][3],vArray[v[prev]][4]),
                              new Vec2d(vArray[v[min_vert]][3],vArray[v[min_vert]][4]),
                              new Vec2d(vArray[v[next]][3],vArray[v[next]][4]));
            face.setTexCoords2(new Vec2d(vArray[v[prev]][5],vArray[v[prev]][6]),
                               new Vec2d(vArray[v[min_vert]][5],vArray[v[min_vert]][6]),
                               new Vec2d(vArray[v[next]][5],vArray[v[next]][6]));
            face.setMaterialID(mat);
            vec.add(face);

            // Shifts the later indices left over the clipped vertex so v stays contiguous.
            count--;
            for(j=min_vert;j<count;j++)
               v[j] = v[j+1];
        }
        Face face  = new Face(new Vec3d(vArray[v[0]][0],vArray[v[0]][1],vArray[v[0]][2]),
                             new Vec3d(vArray[v[1]][0],vArray[v[1]][1],vArray[v[1]][2]),
                             new Vec3d(vArray[v[2]][0],vArray[v[2]][1],vArray[v[2]][2]));

        face.setTexCoords(new Vec2d(vArray[v[0]][3],vArray[v[0]][4]),
                              new Vec2d(vArray[v[1]][3],vArray[v[1]][4]),
                              new Vec2d(vArray[v[2]][3],vArray[v[2]][4]));
         face.setTexCoords2(new Vec2d(vArray[v[0]][5],vArray[v[0]][6]),
                            new Vec2d(vArray[v[1]][5],vArray[v[1]][6]),
                            new Vec2d(vArray[v[2]][5],vArray[v[2]][6]));
        face.setMaterialID(mat);
        vec.add(face);
        return vec;
    }
}
